// Stand-in for the ad SDK's manager. No ad network is here: each ad it shows is a plain dialog on
// the given activity naming the ad's kind, its site and the unit id registered for that site.
package com.ijoysoft.adv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ijoysoft.adv.admob.AdmobUnitIdProvider;
import com.ijoysoft.adv.base.traffic.RandomTrafficStrategy;

public class AdvManager {
    private static final AdvManager INSTANCE = new AdvManager();

    private AdvConfigure configure = new AdvConfigure();
    private String site;
    /** Whether the network has filled the ads; a run may clear it to follow the branches where nothing loaded. */
    public boolean adsLoaded = true;
    private boolean enterAdvExecuted;
    private boolean rateShown;

    /** The one manager, serving the strategy's main site (none for null). */
    public static AdvManager with(RandomTrafficStrategy strategy) {
        INSTANCE.site = strategy == null ? null : strategy.getMainAdSite();
        return INSTANCE;
    }

    /** Keeps the settings and starts a fresh session whose ads have loaded. */
    public void init(Context context, AdvConfigure configure) {
        this.configure = configure;
        adsLoaded = true;
        enterAdvExecuted = false;
        rateShown = false;
    }

    public void showRectAdvDialogSync(Activity activity, boolean cancelable) {
        showDialog(activity, describe("Rect", AdmobUnitIdProvider.RECT), null);
    }

    /** The rect ad as a view, for a dialog of the game's own. */
    public View getRectAdvView(Context context) {
        TextView view = new TextView(context);
        view.setText(describe("Rect", AdmobUnitIdProvider.RECT));
        return view;
    }

    public void showInterstitialWithGiftDelay(Activity activity, boolean showLoading, Runnable onClose) {
        showInterstitialWithGift(activity, showLoading, onClose);
    }

    /** The interstitial, else the gift dialog; onClose runs when it closes, or at once when neither can show. */
    public void showInterstitialWithGift(Activity activity, boolean showLoading, Runnable onClose) {
        if (isInterstitialLoaded()) {
            showDialog(activity, describe("Interstitial", AdmobUnitIdProvider.INTERSTITIAL), onClose);
        } else if (canShowGiftDiaplayDialog()) {
            showDialog(activity, "Gift", onClose);
        } else if (onClose != null) {
            onClose.run();
        }
    }

    public boolean canShowRateDialog() {
        return !rateShown;
    }

    public void showRateDialog(Activity activity, Runnable onClose) {
        rateShown = true;
        showDialog(activity, "Rate this game", onClose);
    }

    public void showExitInterstitialAdv(Activity activity, Runnable onClose, boolean showLoading) {
        if (isInterstitialLoaded()) {
            showDialog(activity, describe("Exit interstitial", AdmobUnitIdProvider.INTERSTITIAL), onClose);
        } else {
            onClose.run();
        }
    }

    public boolean isInterstitialOrGiftLoaded() {
        return isInterstitialLoaded() || canShowGiftDiaplayDialog();
    }

    public boolean isEnterAdvExcuted() {
        return enterAdvExecuted;
    }

    public RewardedVideoAd getRewardedVideoAd(final Activity activity) {
        final boolean loaded = configure.advEnabled && configure.rewardedVideoAdEnabled && adsLoaded
                && unitId(AdmobUnitIdProvider.REWARDED_VIDEO) != null;
        final String text = describe("Rewarded video", AdmobUnitIdProvider.REWARDED_VIDEO);
        return new RewardedVideoAd() {
            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                showDialog(activity, text, null);
            }
        };
    }

    /** The loading window at launch: the enter interstitial shows in it when one is loaded. */
    public void onCreateLoading(Activity activity, int loadingMillis) {
        if (isInterstitialLoaded()) {
            enterAdvExecuted = true;
            showDialog(activity, describe("Enter interstitial", AdmobUnitIdProvider.INTERSTITIAL), null);
        }
    }

    public boolean canShowGiftDiaplayDialog() {
        return configure.advEnabled;
    }

    public void showGiftDiaplayDialog(Activity activity, boolean cancelable) {
        showDialog(activity, "Gift", null);
    }

    private boolean isInterstitialLoaded() {
        return configure.advEnabled && adsLoaded && unitId(AdmobUnitIdProvider.INTERSTITIAL) != null;
    }

    private String unitId(String kind) {
        for (AdmobUnitIdProvider provider : configure.unitProviders) {
            String id = provider.getId(kind, site);
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    private String describe(String ad, String kind) {
        return ad + " ad\nsite: " + site + "\nunit: " + unitId(kind);
    }

    private static void showDialog(Activity activity, String text, final Runnable onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton("Close", null).create();
        if (onClose != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onClose.run();
                }
            });
        }
        dialog.show();
    }
}
