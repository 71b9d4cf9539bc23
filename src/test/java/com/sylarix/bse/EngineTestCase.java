/*
 * Gives every test a lite activity driven through Robolectric's lifecycle, helpers that play the
 * window system's part, and a polling wait that reads engine calls from the log. Engine work
 * happens on the GL thread and may post back to the main looper, so waits alternate between idling
 * the looper and short sleeps.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.sylarix.bse.lite.InappGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the lite edition as the launcher does and reads the engine stand-in's calls from the log
 * at tag "engine", from the first resume on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestCase {
    protected ActivityController<InappGameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startActivity() {
        ShadowLog.clear();
        // setup takes the activity through create, start and resume. The log is cleared again
        // after nativeResume so that tests see only their own engine lines.
        controller = Robolectric.buildActivity(InappGameActivity.class).setup();
        activity = controller.get();
        awaitEngine("nativeResume");
        ShadowLog.clear();
    }

    @After
    public void finishActivity() {
        // Skipped when the test has already destroyed the activity.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    /** Does the window system's part: a surface of the given size and window focus. */
    protected void showSurface(int width, int height) {
        GameSurfaceView view = activity.getView();
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Created, then sized, then focused, because the GL thread draws only when all three hold.
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, width, height);
        controller.windowFocusChanged(true);
    }

    protected static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    protected static List<String> engineLog() {
        return log("engine");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog shown last and runs what it posts. */
    protected static void click(int button) {
        // The dialog must be showing, so a closed dialog fails here rather than at the click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Runs the main looper's posted work until the engine logs a line that starts with line. */
    protected static void awaitEngine(String line) {
        await("engine", line);
    }

    protected static void await(String tag, String line) {
        // At most 1000 rounds of about 10 ms each, roughly ten seconds, before failing with the
        // whole log for that tag.
        for (int i = 0; i < 1000; ++i) {
            idle();
            for (String logged : log(tag))
                if (logged.startsWith(line))
                    return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no " + tag + " line '" + line + "' in " + log(tag));
    }
}
