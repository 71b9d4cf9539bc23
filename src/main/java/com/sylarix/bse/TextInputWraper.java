/*
 * Bridges Android text editing to the engine's key interface. It keeps no text of its own, so the
 * engine's copy stays in step only by replaying every change, in order, as deletions and
 * insertions.
 */
package com.sylarix.bse;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Passes the text field's edits and editor actions to the engine on the game view's GL thread:
 * each replaced character as DEL, the new characters as one inserted text, an action as ENTER.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
    private GameSurfaceView glView;

    public TextInputWraper(GameSurfaceView glView) {
        this.glView = glView;
    }

    public void onTextChanged(CharSequence s, int start, final int before, final int count) {
        // The new text is cut out now, since s may change before the Runnable runs. For example,
        // replacing two characters with "xyz" sends two DELs and then onInsertText("xyz"), while a
        // plain delete (count 0) sends only DELs.
        final String text = s.subSequence(start, start + count).toString();
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < before; ++i)
                    EngineProxy.getInstance().onKeyDown(KeyEvent.KEYCODE_DEL);
                if (count > 0)
                    EngineProxy.getInstance().onInsertText(text);
            }
        });
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineProxy.getInstance().onKeyDown(KeyEvent.KEYCODE_ENTER);
            }
        });
        return true;
    }
}
