/*
 * Checks that engine calls through EngineProxy change the activity's window, views, results and
 * flags as expected. Each test starts from a resumed lite activity.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;

public class ActivityTest extends EngineTestCase {
    /**
     * True when the keep-screen-on bit is set among the window's flags.
     */
    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenWakeFollowsTheEngine() {
        EngineProxy.keepScreenWake(1);
        idle();
        assertTrue(screenKeptOn());
        EngineProxy.keepScreenWake(0);
        idle();
        assertFalse(screenKeptOn());
    }

    @Test
    public void purchaseShowsTheWaitingBarUntilSwitchedOff() {
        View bar = activity.findViewById(R.id.waitBuying);
        // Switching on alone does not show the bar. It appears only once a purchase is requested,
        // which shows it at once without idling, and later switches then show and hide it.
        EngineProxy.switchVisibilityProgressbar(true);
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        EngineProxy.requestPurchase();
        assertEquals(View.VISIBLE, bar.getVisibility());
        EngineProxy.switchVisibilityProgressbar(false);
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        EngineProxy.switchVisibilityProgressbar(true);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(EngineProxy.isAppPurchased());
        assertFalse(EngineProxy.isFullVersion());
    }

    @Test
    public void resultsStartFinishOrTellTheEngine() {
        GameSurfaceView first = activity.getView();
        // Request code 101 with OK replaces the game view, 102 when cancelled is passed to the
        // engine, and 101 when cancelled finishes the activity.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        assertNotSame(first, activity.getView());
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        awaitEngine("nativeMailSplashSent");
        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdCardDialogOkFinishes() {
        activity.mShowDialog(GameActivity.DLG_SDCARD_NOTMOUNTED);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chartboostOnResumeSkipsOneShowingAfterMainMenuOrWin() {
        // Only the on-resume call sets cbShowNextOnResume, and the main-menu and win calls leave
        // it clear.
        EngineProxy.ShowChartboostOnMainMenu();
        assertFalse(EngineProxy.cbShowNextOnResume);
        EngineProxy.ShowChartboostOnResume();
        assertTrue(EngineProxy.cbShowNextOnResume);
        EngineProxy.ShowChartboostOnWin();
        assertFalse(EngineProxy.cbShowNextOnResume);
    }

    @Test
    public void engineQueriesAnswerFromTheActivity() {
        // Before any surface, the answers are defaults. The compression flags are checked only
        // after nativeInit, because the GL thread sets them once its EGL context exists, and that
        // needs the surface, size and focus that showSurface gives.
        assertFalse(EngineProxy.isPremiumAppEdition());
        assertEquals(-1, EngineProxy.checkRateGame());
        assertFalse(EngineProxy.ratingTimerReady());
        assertFalse(EngineProxy.shellViewReady());
        assertTrue(activity.isOnline());
        showSurface(800, 480);
        awaitEngine("nativeInit");
        assertEquals(0, EngineProxy.isPvrtcSupported());
        assertEquals(0, EngineProxy.isDxtSupported());
    }
}
