// Stand-in for Google's rewarded video ad: the two calls the game makes.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    boolean isLoaded();

    void show();
}
