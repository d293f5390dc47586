/*
 * Bridges game code to the ad manager on Android. init must run first: it stores the activity and
 * registers one AdMob unit per site key. Static underscore entry points post work to the UI thread
 * and delegate to the singleton. Full-screen ad flows report completion by hopping to the
 * Cocos2d-x GL thread and calling a native method. Exit flows end either in native Gameexit or in
 * exitRunnable. The interstitial-after-main flow keeps a launch counter in activity preferences.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ijoysoft.adv.AdvConfigure;
import com.ijoysoft.adv.AdvManager;
import com.ijoysoft.adv.admob.AdmobUnitIdProvider;
import com.ijoysoft.adv.base.traffic.RandomTrafficStrategy;
import com.lb.library.MainHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class AdvertisementFactory {

    /**
     * Set only by init; every static entry point reads it without a null check, so init must have
     * run before any of them.
     */
    private static Activity activity;
    /**
     * Created lazily by getInstance; the static entry points dereference it directly, so
     * getInstance must have been called earlier.
     */
    private static AdvertisementFactory instance;
    /**
     * Holds the last result computed by isInterstitialAdvLoaded.
     */
    private static boolean advloaded;

    private int screenWidth;
    private int screen_dp;
    /**
     * Site keys; init maps each to a unit id, and RandomTrafficStrategy.setMainAdSite selects
     * which mapped unit a call uses.
     */
    public static final String ADMOB_INTERSTITIAL_MAIN = "ADMOB_INTERSTITIAL_MAIN";
    public static final String ADMOB_RECT_MAIN = "ADMOB_RECT_MAIN";
    public static final String ADMOB_BANNER_MAIN = "ADMOB_BANNER_MAIN";
    public static final String ADMOB_REWARDED_MAIN = "ADMOB_REWARDED_MAIN";
    public static final String ADMOB_NATIVE_MAIN = "ADMOB_NATIVE_MAIN";

    public static AdvertisementFactory getInstance() {
        if (instance == null) {
            instance = new AdvertisementFactory();
        }
        return instance;
    }

    public void init(AppActivity app) {
        activity = app;

        // AdvManager.with(null) is used for calls that need no traffic strategy, as here and in
        // the state queries below.
        AdvManager.with(null).init(activity.getApplicationContext(), new AdvConfigure().setAdvEnabled(true)
                .setLogEnabled(false)
                .setAdvEnabled(true)
                .setRewardedVideoAdEnabled(true)
                .setShowRateAdv(false)
                .setShowRemindButton(false)
                .setInterstitialRepeatLoadAllowed(true)
                .setRectFirstShow(true)
                .setInterstitialFirstShow(true)
                .setInterstitialRepeatLoadAllowed(true)
                .setInterstitialFirstRepeatLoadAllowed(true)
                .addUnitProvider(new AdmobUnitIdProvider().addInterstitialId(ADMOB_INTERSTITIAL_MAIN, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
                    .addRectId(ADMOB_RECT_MAIN, "YOUR_ADMOB_RECT_UNIT_ID")
                    .addBannerId(ADMOB_BANNER_MAIN, "YOUR_ADMOB_BANNER_UNIT_ID")
                    .addRewardedVideoId(ADMOB_REWARDED_MAIN, "YOUR_ADMOB_REWARDED_UNIT_ID")
                    .addAdvancedNativeId(ADMOB_NATIVE_MAIN, "YOUR_ADMOB_NATIVE_UNIT_ID")));
    }

    /**
     * Posts to the UI thread because the rect dialog creates views.
     */
    public static void _showAdvDialog() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AdvManager.with(new RandomTrafficStrategy()
                        .setMainAdSite(ADMOB_RECT_MAIN))
                        .showRectAdvDialogSync(activity, false);
            }
        });
    }

    /**
     * Shared pattern of the four interstitial variants: the runnable passed to the manager runs
     * when the ad flow ends. It is re-posted with runOnGLThread so the native callback executes on
     * the renderer thread rather than the UI thread.
     */
    public void showEnterfullAdv() {

        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGiftDelay(activity, false, new Runnable() {
            @Override
            public void run() {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        EnterAdvShowCompelete();
                    }
                });
            }
        });
    }

    /**
     * Implemented in the loaded native library; each variant has its own native callback so the
     * game can tell which flow finished.
     */
    public static native void EnterAdvShowCompelete();


    /**
     * Static entry point: it runs showEnterfullAdv on the UI thread through the singleton, and the
     * other underscore methods follow the same shape.
     */
    public static void _showEnterfullAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showEnterfullAdv();
            }
        });
    }


    public void showStartfullAdv() {

        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGiftDelay(activity, false, new Runnable() {
            @Override
            public void run() {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        StartAdvShowComplete();
                    }
                });
            }
        });
    }

    public static native void StartAdvShowComplete();


    public static void _showStartfullAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showStartfullAdv();
            }
        });
    }


    public void showNextfullAdv() {

        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGiftDelay(activity, false, new Runnable() {
            @Override
            public void run() {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NextAdvShowComplete();
                    }
                });
            }
        });
    }

    public static native void NextAdvShowComplete();


    public static void _showNextfullAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showNextfullAdv();
            }
        });
    }


    public void showReplayfullAdv() {

        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGiftDelay(activity, false, new Runnable() {
            @Override
            public void run() {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReplayAdvShowComplete();
                    }
                });
            }
        });
    }

    public static native void ReplayAdvShowComplete();


    public static void _showReplayfullAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showReplayfullAdv();
            }
        });
    }

    /**
     * Passes null as the completion action, so unlike the variants above, no native callback is
     * made when this ad closes.
     */
    public void showfullScreenAdv() {
        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showInterstitialWithGift(activity, false, null);
    }

    public static void _showfullScreenAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showfullScreenAdv();
            }
        });
    }

    /**
     * Finishes the activity and then terminates the process with status 0, so nothing queued after
     * it will run.
     */
    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            activity.finish();
            System.exit(0);
        }
    };

    /**
     * When the rate dialog can show, exiting is left to exitRunnable. Otherwise native code handles
     * the exit through Gameexit.
     */
    public void showExitAdv() {
        // When the manager allows the rate dialog, exit is delegated to exitRunnable. Otherwise
        // native Gameexit runs on the GL thread and decides how to exit.
        if (AdvManager.with(null).canShowRateDialog()) {
            AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showRateDialog(activity, exitRunnable);
        } else {
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Gameexit();
                }
            });

        }
    }

    public static native void Gameexit();


    public static void _showExitAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showExitAdv();
            }
        });
    }

    public void showExitFullAdv() {
        // Hands exitRunnable to the exit interstitial so the process ends once that flow
        // completes.
        AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).showExitInterstitialAdv(activity, exitRunnable, true);
    }

    public static void _showExitFullAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showExitFullAdv();
            }
        });
    }

    public void showEnterAdv() {
        // Posts again even when already on the UI thread (as from _showEnterAdv), so the ad is
        // shown on a later pass of the message loop.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showfullScreenAdv();
            }
        });
    }

    public static void _showEnterAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showEnterAdv();
            }
        });
    }


    public static boolean isInterstitialAdvLoaded() {
        // Recomputes and caches the flag on every call, so advloaded is only as fresh as the last
        // call here.
        advloaded = AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).isInterstitialOrGiftLoaded();
        return advloaded;
    }

    public static boolean isEnterAdvExcuted() {
        return AdvManager.with(null).isEnterAdvExcuted();
    }

    public static void showRectAdv(int style) {
        // Creates a dialog, so it must run on the UI thread; _showPauseRectAdv ensures this by
        // posting.
        new advDialog(activity, style, true).show();
    }

    public static void _showPauseRectAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showRectAdv(advDialog.STYLE_PAUSE);
            }
        });
    }

    public void showRewardAdv() {
        RewardedVideoAd rewardedVideoAd = AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_REWARDED_MAIN)).getRewardedVideoAd(activity);
        // If the rewarded video has not finished loading, nothing is shown and the caller gets no
        // signal.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public static void _showRewardAdv() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.showRewardAdv();
            }
        });
    }

    public int getAdSizeHeightInPixel() {
        // The height of a full-width, auto-height banner in pixels for the activity's current
        // screen. It is computed once for the log and again for the return value.
        AdSize size = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        Log.e("c++", size.getHeightInPixels(activity) + "");
        return size.getHeightInPixels(activity);
    }

    public static void showInterstitialAfterMain() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                instance._showInterstitialAfterMain();
            }
        });
    }

    public void _showInterstitialAfterMain() {


        // Activity-private preferences hold preference_show_count, which counts how many times
        // this method has run.
        SharedPreferences pre_mdialog = activity.getPreferences(Context.MODE_PRIVATE);
        int i = pre_mdialog.getInt("preference_show_count", 0);


        // Every third launch shows the gift dialog directly, otherwise an interstitial with a delayed gift fallback
        boolean interstitial_gift = (i - 1) % 3 == 0 && AdvManager.with(null).canShowGiftDiaplayDialog();
        // The stored count i is read before the increment. For i = 1, 4, 7, (i - 1) % 3 is 0, so
        // the gift dialog is shown directly when allowed. For i = 2, the remainder is 1, giving
        // the interstitial path. For i = 0, Java gives -1 % 3 = -1, so the first run never takes
        // the direct path.
        if (!interstitial_gift) {
            // Starts the interstitial loading flow with a 2500 value.
            AdvManager.with(new RandomTrafficStrategy().setMainAdSite(ADMOB_INTERSTITIAL_MAIN)).onCreateLoading(activity, 2500);
            // Fires 2600 ms later, 100 ms after that loading window. The gift dialog appears only
            // if the enter ad has not run and the manager still permits the dialog.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AdvManager.with(null).isEnterAdvExcuted() && AdvManager.with(null).canShowGiftDiaplayDialog()) {
                        AdvManager.with(null).showGiftDiaplayDialog(activity, false);
                    }
                }
            }, 2600);
        } else {
            AdvManager.with(null).showGiftDiaplayDialog(activity, true);
        }

        // Written after the decision, so the next call sees i + 1; apply persists the value
        // asynchronously.
        pre_mdialog.edit().putInt("preference_show_count", i + 1).apply();

    }

}
