/*
 * Runs the app start once and prints every engine call up to init, to be read by hand rather than
 * checked by assertions.
 */
package com.sylarix.bse;

import org.junit.Test;

/**
 * The start as a user's tap on the launcher does it, with Robolectric as the Android host: the
 * lite edition's launcher activity gets a landscape 800x480 surface and window focus, the engine
 * is waited for until its init, and its calls are printed. Run: mvn -B test -Dtest=Launch
 */
public class Launch extends EngineTestCase {
    @Test
    public void launch() {
        showSurface(800, 480);
        // The trailing space matches only init lines that carry arguments.
        awaitEngine("nativeInit ");
        for (String line : engineLog())
            System.out.println("engine: " + line);
    }
}
