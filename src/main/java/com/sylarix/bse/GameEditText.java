/*
 * Hidden edit field paired with the game view. setMainView must run first: it registers a
 * TextInputWraper for editor actions. Forwarding of text changes is switched on and off with
 * enableListener and disableListener. Back returns focus to the game view.
 */
package com.sylarix.bse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class GameEditText extends EditText {
    private GameSurfaceView glView;
    private TextInputWraper listener;

    public GameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameEditText(Context context) {
        super(context);
    }

    public void setMainView(GameSurfaceView glSurfaceView) {
        glView = glSurfaceView;
        listener = new TextInputWraper(glView);
        this.setOnEditorActionListener(listener);
    }

    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Default handling runs first, then the key is reported as handled whatever it was.
        super.onKeyDown (keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) 
            glView.requestFocus();
        return true;
    }

    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        // Sees back before the input method does; returning false still lets the input method act
        // on it, for example by closing the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) 
            glView.requestFocus();
    
        return false;
    }

    public void disableListener() {
        removeTextChangedListener(listener);
    }
    
    public void enableListener() {
        addTextChangedListener(listener);
    }
};
