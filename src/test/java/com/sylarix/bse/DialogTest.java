/*
 * Drives the exit and rating dialogs by clicking their buttons, and moves the main looper's clock
 * to test the rating timer's thresholds and how it persists.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class DialogTest extends EngineTestCase {
    @Test
    public void exitConfirmationAnswersReachTheEngine() {
        EngineProxy.showExitConfirmDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        awaitEngine("nativeOnExitConfirm");
        EngineProxy.showExitConfirmDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        awaitEngine("nativeOnDismissExitConfirm");
    }

    private static void play(int minutes) {
        // Advances the paused main looper's clock and runs every task that falls due, so timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void rateOpensTheStoreAfterHalfAnHourAndEndsThePrompt() {
        // The prompt becomes ready at 30 minutes, not at 29.
        play(29);
        assertFalse(EngineProxy.ratingTimerReady());
        play(1);
        assertTrue(EngineProxy.ratingTimerReady());
        EngineProxy.showRatingNotification();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.sylarix.bse.lite",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getRateTimer().done());
    }

    @Test
    public void laterWaitsAQuarterOfAnHourAndNeverEndsThePrompt() {
        play(30);
        EngineProxy.showRatingNotification();
        // Later re-arms the timer for 15 more minutes without ending it. No-thanks ends it, and
        // after that no dialog is shown even when one is asked for.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(EngineProxy.ratingTimerReady());
        play(15);
        assertTrue(EngineProxy.ratingTimerReady());
        EngineProxy.showRatingNotification();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.getRateTimer().done());
        // Reset clears the latest dialog, so the null below shows that none was made.
        ShadowAlertDialog.reset();
        EngineProxy.showRatingNotification();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void countdownSurvivesARestart() {
        play(20);
        controller.pause();
        // A timer built from the same preferences is ready after 10 more minutes, so the 20 played
        // before the pause count toward the 30.
        GameRatingTimer restarted = new GameRatingTimer(activity.getPreferences(Activity.MODE_PRIVATE));
        restarted.start();
        play(10);
        assertTrue(restarted.ready());
    }
}
