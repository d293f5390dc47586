// Stand-in for the ad SDK's settings: keeps what the chained setters are given.
package com.ijoysoft.adv;

import com.ijoysoft.adv.admob.AdmobUnitIdProvider;

import java.util.ArrayList;
import java.util.List;

public class AdvConfigure {
    boolean advEnabled;
    boolean logEnabled;
    boolean rewardedVideoAdEnabled;
    boolean showRateAdv;
    boolean showRemindButton;
    boolean interstitialRepeatLoadAllowed;
    boolean rectFirstShow;
    boolean interstitialFirstShow;
    boolean interstitialFirstRepeatLoadAllowed;
    final List<AdmobUnitIdProvider> unitProviders = new ArrayList<AdmobUnitIdProvider>();

    public AdvConfigure setAdvEnabled(boolean enabled) {
        advEnabled = enabled;
        return this;
    }

    public AdvConfigure setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public AdvConfigure setRewardedVideoAdEnabled(boolean enabled) {
        rewardedVideoAdEnabled = enabled;
        return this;
    }

    public AdvConfigure setShowRateAdv(boolean show) {
        showRateAdv = show;
        return this;
    }

    public AdvConfigure setShowRemindButton(boolean show) {
        showRemindButton = show;
        return this;
    }

    public AdvConfigure setInterstitialRepeatLoadAllowed(boolean allowed) {
        interstitialRepeatLoadAllowed = allowed;
        return this;
    }

    public AdvConfigure setRectFirstShow(boolean show) {
        rectFirstShow = show;
        return this;
    }

    public AdvConfigure setInterstitialFirstShow(boolean show) {
        interstitialFirstShow = show;
        return this;
    }

    public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean allowed) {
        interstitialFirstRepeatLoadAllowed = allowed;
        return this;
    }

    public AdvConfigure addUnitProvider(AdmobUnitIdProvider provider) {
        unitProviders.add(provider);
        return this;
    }
}
