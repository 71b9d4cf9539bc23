/*
 * Drives the text field through EngineProxy to check what reaches the engine. Once the keyboard is
 * open, each appended character goes to the engine as inserted text, a deletion as a key-down, and
 * Done as another key-down. After the keyboard closes, only Done still reaches the engine.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class TextEntryTest extends EngineTestCase {
    @Test
    public void keyboardPassesTextToTheEngineUntilClosed() {
        GameEditText field = activity.getTextField();
        field.setText("old");
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        // Opening the keyboard should empty the field, dropping "old", and show the soft input.
        EngineProxy.openKeyboard(true);
        assertEquals("", field.getText().toString());
        assertTrue(ime.isSoftInputVisible());

        field.append("a");
        field.append("b");
        // Deleting the range 1 to 2 removes "b", which should reach the engine as key code 67,
        // Android's delete key.
        field.getText().delete(1, 2);
        // Done should reach the engine as key code 66, Android's enter key.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitEngine("nativeOnKeyDown 66");
        assertEquals(Arrays.asList("nativeOnInsertText a", "nativeOnInsertText b", "nativeOnKeyDown 67", "nativeOnKeyDown 66"), engineLog());

        EngineProxy.closeKeyboard();
        assertFalse(ime.isSoftInputVisible());
        // Clearing the log means the next check sees only calls made after the keyboard closed.
        ShadowLog.clear();
        field.append("c");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitEngine("nativeOnKeyDown 66");
        // The "c" typed after closing never reaches the engine, but Done is still sent.
        assertEquals(Arrays.asList("nativeOnKeyDown 66"), engineLog());
    }
}
