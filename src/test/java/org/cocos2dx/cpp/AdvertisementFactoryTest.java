/*
 * Robolectric tests that call the static entry points of AdvertisementFactory and AppWall_SDK on a
 * freshly set-up AppActivity. Ads come from the stub AdvManager as AlertDialogs, and
 * GameLaunch.text turns each dialog into a line to match. After each call the main looper is idled
 * so that posted work runs before the asserts. The size of activity.glQueue shows which closes
 * hand work on to the game.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.ijoysoft.adv.AdvManager;
import com.ijoysoft.appwall.AppWallManager;
import com.ijoysoft.appwall.GiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The game's entry points on a started AppActivity, as the native side calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementFactoryTest {
    /**
     * Replaced before each test; the stub AdvManager is a single shared object, so a cleared
     * adsLoaded flag lasts until its init runs again.
     */
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle(int seconds) {
        // idleFor moves Robolectric's clock forward and runs each task that falls due, so idle(0)
        // runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The text of the newest dialog, which must be showing. */
    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the newest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        // The stub's message comes first and the button labels follow, e.g. "Gift | Close".
        return GameLaunch.text(dialog.getWindow().getDecorView());
    }

    private static void close() {
        ShadowDialog.getLatestDialog().dismiss();
        // A dialog's dismiss listener arrives as a main-looper message, so only this idle runs the
        // stub's onClose callback.
        idle(0);
    }

    @Test
    public void startSetsAdManagerAndAppWallGoing() {
        // Setup alone must leave the interstitial loaded and the enter ad not yet run.
        assertTrue(AdvertisementFactory.isInterstitialAdvLoaded());
        assertFalse(AdvertisementFactory.isEnterAdvExcuted());
        AdvertisementFactory._showAdvDialog();
        idle(0);
        // A dialog's context wraps the activity in a theme, so the test compares the base context.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        AppWall_SDK.IntentActivity();
        idle(0);
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchRunsEnterAdThenGiftOnEveryThirdLaunch() {
        AdvertisementFactory.showInterstitialAfterMain();
        // Within three seconds the stub's loading hook must have shown the enter interstitial.
        idle(3);
        assertTrue(shown().startsWith("Enter interstitial ad"));
        assertTrue(AdvertisementFactory.isEnterAdvExcuted());
        close();
        AdvertisementFactory.showInterstitialAfterMain();
        idle(0);
        assertTrue(shown().startsWith("Gift"));
        // The second call is counted as 2 in the activity's preferences.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("preference_show_count", 0));
    }

    @Test
    public void firstLaunchWithoutEnterAdShowsGiftLater() {
        // Besides clearing the flag, with(null) clears the stub's site.
        AdvManager.with(null).adsLoaded = false;
        AdvertisementFactory.showInterstitialAfterMain();
        idle(2);
        // After two seconds nothing has shown; the gift dialog appears in the third second.
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);
        assertTrue(shown().startsWith("Gift"));
    }

    @Test
    public void closingGameInterstitialsQueuesOneGLRunnable() {
        Runnable[] calls = { AdvertisementFactory::_showEnterfullAdv, AdvertisementFactory::_showStartfullAdv,
                AdvertisementFactory::_showNextfullAdv, AdvertisementFactory::_showReplayfullAdv };
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            idle(0);
            assertTrue(shown().startsWith("Interstitial ad site: ADMOB_INTERSTITIAL_MAIN unit: YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
            // The queue grows by one per close and not on show: for i = 0 it is 0 before the close
            // and 1 after.
            assertEquals(i, activity.glQueue.size());
            close();
            assertEquals(i + 1, activity.glQueue.size());
        }
    }

    @Test
    public void closingPlainInterstitialsQueuesNothing() {
        AdvertisementFactory._showfullScreenAdv();
        idle(0);
        assertTrue(shown().startsWith("Interstitial ad"));
        close();
        AdvertisementFactory._showEnterAdv();
        idle(0);
        assertTrue(shown().startsWith("Interstitial ad"));
        close();
        assertEquals(0, activity.glQueue.size());
    }

    @Test
    public void advDialogShowsRectAd() {
        AdvertisementFactory._showAdvDialog();
        idle(0);
        assertTrue(shown().startsWith("Rect ad site: ADMOB_RECT_MAIN unit: YOUR_ADMOB_RECT_UNIT_ID"));
    }

    @Test
    public void pauseRectAdShowsResumeButton() {
        AdvertisementFactory._showPauseRectAdv();
        idle(0);
        assertTrue(shown().matches("Rect ad site: ADMOB_RECT_MAIN .* \\| Resume"));
        close();
        // No idle here, because showRectAdv(0) must show its dialog within the call.
        AdvertisementFactory.showRectAdv(0);
        assertTrue(shown().endsWith("| Close"));
    }

    @Test
    public void rewardAdShowsOnlyWhenLoaded() {
        // The stub fixes isLoaded when the ad object is fetched, so the flag must be set before
        // each call.
        AdvManager.with(null).adsLoaded = false;
        AdvertisementFactory._showRewardAdv();
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        AdvManager.with(null).adsLoaded = true;
        AdvertisementFactory._showRewardAdv();
        idle(0);
        assertTrue(shown().startsWith("Rewarded video ad site: ADMOB_REWARDED_MAIN unit: YOUR_ADMOB_REWARDED_UNIT_ID"));
    }

    @Test
    public void exitShowsRateDialogOnceThenQueuesGameexit() {
        AdvertisementFactory._showExitAdv();
        idle(0);
        assertTrue(shown().startsWith("Rate this game"));
        assertEquals(0, activity.glQueue.size());
        // With the rate dialog already used, the second call must queue one GL runnable without
        // any dialog being closed.
        AdvertisementFactory._showExitAdv();
        idle(0);
        assertEquals(1, activity.glQueue.size());
    }

    @Test
    public void exitFullAdvShowsExitInterstitial() {
        AdvertisementFactory._showExitFullAdv();
        idle(0);
        assertTrue(shown().startsWith("Exit interstitial ad site: ADMOB_INTERSTITIAL_MAIN"));
    }

    @Test
    public void bannerHeightIs50dpOnDefaultScreen() {
        // Robolectric's default screen is about 470 dp high, which the stub's auto-height rule
        // maps to 50 dp.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), AdvertisementFactory.getInstance().getAdSizeHeightInPixel());
    }

    @Test
    public void appWallCountsNewEntriesUntilGiftScreenOpens() {
        AppWallManager.getInstance().gifts.add("puzzle");
        AppWallManager.getInstance().gifts.add("racing");
        // Each name added to the stub's gift list counts as one new entry.
        assertEquals(2, AppWall_SDK.getNum());
        AppWall_SDK.IntentActivity();
        idle(0);
        assertEquals(0, AppWall_SDK.getNum());
    }

    @Test
    public void advLayoutReportsItsNewSize() {
        AdvLayout layout = new AdvLayout(activity);
        // An array, because the anonymous listener can only write through a final reference.
        final int[] size = new int[2];
        layout.setOnSizeChangeListener(new AdvLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                size[0] = w;
                size[1] = h;
            }
        });
        // Going from 0x0 to 320x50 changes the size, so the listener fires during layout.
        layout.layout(0, 0, 320, 50);
        assertEquals(320, size[0]);
        assertEquals(50, size[1]);
    }
}
