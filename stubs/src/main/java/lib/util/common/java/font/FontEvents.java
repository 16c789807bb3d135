package lib.util.common.java.font;

import android.util.Log;

/**
 * Stands for the vendor's closed utility library ("lib.util.common"): the font-choice event of
 * its usage statistics, here written to the log.
 */
public final class FontEvents {

    private FontEvents() {
    }

    public static void onFontSelected(String fontName) {
        Log.i("FontEvents", "font selected: " + fontName);
    }
}
