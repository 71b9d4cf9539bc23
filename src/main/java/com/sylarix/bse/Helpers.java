/*
 * Packs the default locale's language code into a decimal number string.
 */
package com.sylarix.bse;

import java.util.Locale;

public class Helpers {

    public static String getLangCode() {
        String code = Locale.getDefault().getLanguage();
        int len = (code.length() < 2) ? code.length() : 2;
        int lc = 0;
        for (int i = 0; i < len; ++i) {
            // Each of up to two characters takes 8 bits: en gives 101 << 8 | 110 = 25966.
            lc <<= 8;
            lc |= code.charAt(i);
        }
        return String.valueOf(lc);
    }
}
