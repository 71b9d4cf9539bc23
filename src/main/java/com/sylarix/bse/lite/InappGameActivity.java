/*
 * Runs the shared GameActivity with the lite edition's settings, which createAppSettings returns
 * as an InappGameSettings.
 */
package com.sylarix.bse.lite;

import com.sylarix.bse.GameActivity;
import com.sylarix.bse.GameSettings;

/**
 * The lite edition's launcher activity.
 */
public class InappGameActivity extends GameActivity {
    @Override
    protected GameSettings createAppSettings() {
        return new InappGameSettings(this);
    }
}
