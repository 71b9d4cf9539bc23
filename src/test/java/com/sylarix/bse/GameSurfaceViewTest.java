/*
 * Checks that sizes, keys, touches and lifecycle changes on the game view reach the engine in
 * order through the GL thread's queue.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GameSurfaceViewTest extends EngineTestCase {
    @Test
    public void onlyLandscapeSizesStartTheEngineAndFramesAreDrawn() {
        // A portrait size reaches the proxy, which logs it under BSE, but it is never passed to
        // the engine as a resize. The landscape size then causes exactly one resize and one GPU
        // upload before frames are drawn.
        showSurface(480, 800);
        await("BSE", "EngineProxy sizeChanged");
        activity.getView().surfaceChanged(shadowOf(activity.getView()).getFakeSurfaceHolder(), 0, 800, 480);
        awaitEngine("nativeRender");
        assertEquals(1, Collections.frequency(engineLog(), "nativeResize 800 480"));
        assertEquals(1, Collections.frequency(engineLog(), "nativeUploadGPUResources"));
        assertFalse(engineLog().contains("nativeResize 480 800"));
    }

    @Test
    public void keysReachTheEngine() {
        // BACK is handled and logged first. Letters, DEL and ENTER become insertText codes in
        // press order, while left shift is not handled.
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        awaitEngine("nativeBackPressed");
        press(KeyEvent.KEYCODE_A);
        press(KeyEvent.KEYCODE_DEL);
        press(KeyEvent.KEYCODE_ENTER);
        awaitEngine("insertText -2");
        assertEquals(Arrays.asList("nativeBackPressed", "insertText 97", "insertText -1", "insertText -2"), engineLog());
        assertFalse(press(KeyEvent.KEYCODE_SHIFT_LEFT));
    }

    private boolean press(int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void touchesReachTheEngine() {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        touch(MotionEvent.ACTION_UP, 50, 60);
        awaitEngine("nativeTouchEnd 50 60");
        // The queue is first in, first out, so the three touches arrive in the order they were
        // dispatched.
        assertEquals(Arrays.asList("nativeTouchStart 10 20", "nativeTouch 30 40", "nativeTouchEnd 50 60"), engineLog());
    }

    private void touch(int action, float x, float y) {
        assertTrue(activity.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
    }

    @Test
    public void lifecycleReachesTheEngine() {
        controller.pause();
        awaitEngine("nativePause");
        controller.resume();
        awaitEngine("nativeResume");
        // Stopping after a pause leads the engine to unload its GPU resources.
        controller.pause().stop();
        awaitEngine("nativeUnloadGPUResources");
    }
}
