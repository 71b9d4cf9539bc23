/*
 * Checks that showing an 800 by 480 landscape surface starts the engine through its native calls
 * in a fixed order. It also checks that pausing the activity writes an onPause line to the BSE
 * log.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class StartTest extends EngineTestCase {
    @Test
    public void landscapeSurfaceStartsEngine() {
        showSurface(800, 480);
        // The init call is expected to name the lite edition's main expansion file under external
        // storage.
        String obb = Environment.getExternalStorageDirectory() + "/Android/obb/com.sylarix.bse.lite/main.8.com.sylarix.bse.lite.obb";
        String init = "nativeInit " + obb + " null " + activity.getApplicationInfo().dataDir + "/files";
        awaitEngine(init);
        List<String> calls = engineLog();
        int resize = calls.indexOf("nativeResize 800 480");
        assertTrue(resize >= 0);
        // The four calls must follow each other directly: resize, GPU upload, resume, then init.
        assertEquals(calls.subList(resize, resize + 4), Arrays.asList("nativeResize 800 480",
                "nativeUploadGPUResources", "nativeResume", init));
    }

    @Test
    public void liteEditionLogs() {
        controller.pause();
        assertTrue(log("BSE").contains("*** onPause"));
    }
}
