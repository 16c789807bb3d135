/*
 * Lists the 30 filter names, with index i naming the filter at grid position i.
 */
package com.nhn.android.ncamera.constants;

/**
 * Names of the filters, in the order of FilterSelectActivity.FILTER_IDS, so a grid position gives
 * the name of the filter shown there.
 */
public final class FilterConstants {

    /**
     * A filter added or removed here must be added or removed at the same index in
     * FilterSelectActivity.FILTER_IDS, or every later position names the wrong filter.
     */
    public static final String[] FILTER_NAMES = {
            "autocorrection", "clear",
            "naver_skin_sweet",
            "naver_skin", "skin_lightening",
            "photogenic", "nashville", "toy", "siesta", "sole", "tonedown", "tender", "bokeh2", "chic",
            "sepia", "nervous", "candy", "bokeh", "calm", "brannan", "blue_vintage", "colorpoint_red", "sketch2", "black_and_white", "grunge",
            "zen", "colorpoint_blue", "colorpoint_green", "mosaic", "negative", };

    private FilterConstants() {
    }
}
