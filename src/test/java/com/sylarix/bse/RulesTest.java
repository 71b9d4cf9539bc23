/*
 * Tests two helpers: the language code packs the default locale's two letters into one number, and
 * GameLog drops messages below the level set. The locale test restores the saved default in
 * finally, so other tests still see the locale they started with.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void langCodePacksTwoLetters() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("en"));
            // Packing "en" gives 'e' times 256 plus 'n', that is 101 * 256 + 110 = 25966.
            assertEquals("25966", Helpers.getLangCode());
            Locale.setDefault(Locale.ROOT);
            // The root locale has no language letters, and the expected code for it is "0".
            assertEquals("0", Helpers.getLangCode());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void gameLogLevelsFilter() {
        GameLog.setLevel(GameLog.LEVEL_WARNING);
        GameLog.d("debug");
        GameLog.w("warning");
        GameLog.e("error");
        GameLog.setLevel(GameLog.LEVEL_NONE);
        GameLog.e("silenced");
        // Only "warning" and "error" should reach the BSE log: "debug" is below the warning level,
        // and "silenced" comes after LEVEL_NONE.
        assertEquals(Arrays.asList("warning", "error"), EngineTestCase.log("BSE"));
    }
}
