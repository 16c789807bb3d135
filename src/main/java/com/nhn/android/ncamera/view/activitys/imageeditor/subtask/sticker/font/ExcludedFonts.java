/*
 * Holds the font file names the font list skips; it is a constant holder that is never
 * instantiated.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.font;

/**
 * System font files left out of the font list: fallback, emoji and symbol fonts that cannot draw
 * ordinary text.
 */
public final class ExcludedFonts {

    public static final String[] fileNames = new String[] {
            "DroidSansFallback.ttf", "DroidSansFallbackFull.ttf", "DroidSansFallbackLegacy.ttf",
            "NotoColorEmoji.ttf", "AndroidEmoji.ttf", "Clockopia.ttf", "DroidSansSymbols.ttf",
            "NotoSansSymbols-Regular-Subsetted.ttf", "NotoSansSymbols-Regular-Subsetted2.ttf",
            "AndroidClock.ttf", "AndroidClock_Highlight.ttf", "AndroidClock_Solid.ttf" };

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private ExcludedFonts() {
    }
}
