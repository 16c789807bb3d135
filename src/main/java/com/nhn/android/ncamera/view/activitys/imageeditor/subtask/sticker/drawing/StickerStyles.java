/*
 * Holds the fixed catalogue of sticker styles as thirteen static arrays of Sticker objects, all
 * built when the class is first initialised. Each array uses one LineEffect for all of its styles.
 * It starts with a single-argument Sticker carrying a label, followed by twelve entries. Each
 * entry gives a name string, a preview drawable ID, three color ints, a seventh int that is either
 * 0 or a pattern drawable ID, and a closing tag string. No code here reads or changes the arrays;
 * other code reaches them through the static fields, so every reader shares the same Sticker
 * instances.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Color;

import com.nhn.android.ncamera.R;

/**
 * Declared final and given no methods, so it serves only as a holder for the style tables. The
 * static initialiser builds the arrays in source order the first time any of these fields is read,
 * creating all 169 Sticker objects (13 arrays of 13) at that moment. The final keyword fixes each
 * array reference but not its elements, so an element written through any field is seen by every
 * other reader.
 */
public final class StickerStyles {

    /**
     * Index 0 is the label-only entry, so the entry whose names end in _01 and 1 sits at index 1
     * and style_normal_12 at index 12, giving length 13; every array below keeps this layout. Each
     * entry passes LineEffect.DEFAULT and repeats its drawable's name as the string before it. It
     * sets only the first color argument, leaves the other two as Color.TRANSPARENT and puts 0 in
     * the seventh slot. The last string is the family word plus the index, e.g. normal7. The
     * trailing comma and blank line before the brace add no element.
     */
    public static final Sticker normalStyles[] = {
            new Sticker("Normal"),
            new Sticker(LineEffect.DEFAULT, "style_normal_01", R.drawable.style_normal_01,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal1"),
            new Sticker(LineEffect.DEFAULT, "style_normal_02", R.drawable.style_normal_02,
                    0xFFFFF965, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal2"),
            new Sticker(LineEffect.DEFAULT, "style_normal_03", R.drawable.style_normal_03,
                    0xFFEFA690, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal3"),
            new Sticker(LineEffect.DEFAULT, "style_normal_04", R.drawable.style_normal_04,
                    0xFFF93DAC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal4"),
            new Sticker(LineEffect.DEFAULT, "style_normal_05", R.drawable.style_normal_05,
                    0xFFF93333, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal5"),
            new Sticker(LineEffect.DEFAULT, "style_normal_06", R.drawable.style_normal_06,
                    0xFFFF663D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal6"),
            new Sticker(LineEffect.DEFAULT, "style_normal_07", R.drawable.style_normal_07,
                    0xFF7A6346, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal7"),
            new Sticker(LineEffect.DEFAULT, "style_normal_08", R.drawable.style_normal_08,
                    0xFF9847BD, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal8"),
            new Sticker(LineEffect.DEFAULT, "style_normal_09", R.drawable.style_normal_09,
                    0xFF00D08E, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal9"),
            new Sticker(LineEffect.DEFAULT, "style_normal_10", R.drawable.style_normal_10,
                    0xFF006CD0, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal10"),
            new Sticker(LineEffect.DEFAULT, "style_normal_11", R.drawable.style_normal_11,
                    0xFF5BB5E9, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal11"),
            new Sticker(LineEffect.DEFAULT, "style_normal_12", R.drawable.style_normal_12,
                    android.graphics.Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, 0, "normal12"),

    };

    /**
     * Same shape as normalStyles, but every entry uses LineEffect.BORDER, the label entry reads
     * White Border and the names use whiteborder. Only the first color argument is set. Its values
     * differ from normalStyles at eight of the twelve positions, e.g. index 1 is 0xFFD3D3D3 here
     * but Color.WHITE there. Several of them, such as 0xFFFF4F7D at index 4, reappear as the third
     * color argument in dashed1Styles. Those repeats are separate literals, so editing one array
     * leaves the other unchanged.
     */
    public static final Sticker borderStyles[] = {
            new Sticker("White Border"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_01", R.drawable.style_whiteborder_01,
                    0xFFD3D3D3, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder1"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_02", R.drawable.style_whiteborder_02,
                    0xFFEFE833, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder2"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_03", R.drawable.style_whiteborder_03,
                    0xFFEFA690, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder3"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_04", R.drawable.style_whiteborder_04,
                    0xFFFF4F7D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder4"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_05", R.drawable.style_whiteborder_05,
                    0xFFF93333, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder5"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_06", R.drawable.style_whiteborder_06,
                    0xFFFF663D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder6"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_07", R.drawable.style_whiteborder_07,
                    0xFF6E503D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder7"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_08", R.drawable.style_whiteborder_08,
                    0xFFAB8ACC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder8"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_09", R.drawable.style_whiteborder_09,
                    0xFF54EBBB, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder9"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_10", R.drawable.style_whiteborder_10,
                    0xFF006CD0, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder10"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_11", R.drawable.style_whiteborder_11,
                    0xFF67E0F1, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder11"),
            new Sticker(LineEffect.BORDER, "style_whiteborder_12", R.drawable.style_whiteborder_12,
                    0xFF222222, Color.TRANSPARENT, Color.TRANSPARENT, 0, "whiteborder12"),
    };

    /**
     * Uses LineEffect.SHADOW with the same twelve first-color values as normalStyles, position for
     * position, from Color.WHITE at index 1 to Color.BLACK at index 12. A shadow style and the
     * normal style at the same index therefore differ only in effect, names and drawable. The
     * drawable and its name string use the prefix style_shadowr_ while the last string uses
     * shadow, e.g. style_shadowr_03 paired with shadow3. Changing a color in one of these two
     * arrays does not change the other.
     */
    public static final Sticker shadowStyles[] = {
            new Sticker("Shadow"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_01", R.drawable.style_shadowr_01,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow1"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_02", R.drawable.style_shadowr_02,
                    0xFFFFF965, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow2"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_03", R.drawable.style_shadowr_03,
                    0xFFEFA690, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow3"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_04", R.drawable.style_shadowr_04,
                    0xFFF93DAC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow4"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_05", R.drawable.style_shadowr_05,
                    0xFFF93333, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow5"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_06", R.drawable.style_shadowr_06,
                    0xFFFF663D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow6"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_07", R.drawable.style_shadowr_07,
                    0xFF7A6346, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow7"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_08", R.drawable.style_shadowr_08,
                    0xFF9847BD, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow8"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_09", R.drawable.style_shadowr_09,
                    0xFF00D08E, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow9"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_10", R.drawable.style_shadowr_10,
                    0xFF006CD0, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow10"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_11", R.drawable.style_shadowr_11,
                    0xFF5BB5E9, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow11"),
            new Sticker(LineEffect.SHADOW, "style_shadowr_12", R.drawable.style_shadowr_12,
                    android.graphics.Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, 0, "shadow12"),
    };

    /**
     * Uses LineEffect.SEE_THROUGH, and each first color argument is a literal whose top byte is
     * 0x99 rather than 0xFF. In the ARGB layout of Android color ints that byte is alpha, so 0x99
     * is 153 of 255, about 60% opacity. The low three bytes match normalStyles at each index:
     * 0x99F93333 at index 5 has the RGB of 0xFFF93333 there. Indices 1 and 12 spell white and
     * black as 0x99FFFFFF and 0x99000000, because Color.WHITE and Color.BLACK carry alpha 0xFF and
     * could not stand in here.
     */
    public static final Sticker seeThroughStyles[] = {
            new Sticker("See-Through"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_01", R.drawable.style_seethrough_01,
                    0x99FFFFFF, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough1"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_02", R.drawable.style_seethrough_02,
                    0x99FFF965, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough2"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_03", R.drawable.style_seethrough_03,
                    0x99EFA690, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough3"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_04", R.drawable.style_seethrough_04,
                    0x99F93DAC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough4"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_05", R.drawable.style_seethrough_05,
                    0x99F93333, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough5"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_06", R.drawable.style_seethrough_06,
                    0x99FF663D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough6"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_07", R.drawable.style_seethrough_07,
                    0x997A6346, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough7"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_08", R.drawable.style_seethrough_08,
                    0x999847BD, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough8"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_09", R.drawable.style_seethrough_09,
                    0x9900D08E, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough9"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_10", R.drawable.style_seethrough_10,
                    0x99006CD0, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough10"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_11", R.drawable.style_seethrough_11,
                    0x995BB5E9, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough11"),
            new Sticker(LineEffect.SEE_THROUGH, "style_seethrough_12", R.drawable.style_seethrough_12,
                    0x99000000, Color.TRANSPARENT, Color.TRANSPARENT, 0, "seethrough12"),
    };

    /**
     * Uses LineEffect.NEON and sets two colors per entry, the first and third color arguments. The
     * second is left as Color.TRANSPARENT, with 0 in the seventh slot. The two set colors differ
     * in every entry, e.g. index 5 pairs 0xFFFF534B with 0xFFC00000, and index 12 pairs 0xFF222222
     * with 0xFFF6FF65. Several first colors here also appear in innerGlowStyles at the same
     * indices: 0xFFFF534B, 0xFFEA6531 and 0xFF7D5728 at indices 5 to 7, and 0xFF222222 at index
     * 12.
     */
    public static final Sticker neonStyles[] = {
            new Sticker("Neon"),
            new Sticker(LineEffect.NEON, "style_neon_01", R.drawable.style_neon_01,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, 0xFFF7FF73, 0, "neon1"),
            new Sticker(LineEffect.NEON, "style_neon_02", R.drawable.style_neon_02,
                    0xFFFFFB99, Color.TRANSPARENT, 0xFFF3FF30, 0, "neon2"),
            new Sticker(LineEffect.NEON, "style_neon_03", R.drawable.style_neon_03,
                    0xFFF0BDAA, Color.TRANSPARENT, 0xFFFF7A29, 0, "neon3"),
            new Sticker(LineEffect.NEON, "style_neon_04", R.drawable.style_neon_04,
                    0xFFEF7FC2, Color.TRANSPARENT, 0xFFFF0099, 0, "neon4"),
            new Sticker(LineEffect.NEON, "style_neon_05", R.drawable.style_neon_05,
                    0xFFFF534B, Color.TRANSPARENT, 0xFFC00000, 0, "neon5"),
            new Sticker(LineEffect.NEON, "style_neon_06", R.drawable.style_neon_06,
                    0xFFEA6531, Color.TRANSPARENT, 0xFFA62B01, 0, "neon6"),
            new Sticker(LineEffect.NEON, "style_neon_07", R.drawable.style_neon_07,
                    0xFF7D5728, Color.TRANSPARENT, 0xFF885000, 0, "neon7"),
            new Sticker(LineEffect.NEON, "style_neon_08", R.drawable.style_neon_08,
                    0xFF854CBD, Color.TRANSPARENT, 0xFF6510BA, 0, "neon8"),
            new Sticker(LineEffect.NEON, "style_neon_09", R.drawable.style_neon_09,
                    0xFF19FFB6, Color.TRANSPARENT, 0xFF02B87E, 0, "neon9"),
            new Sticker(LineEffect.NEON, "style_neon_10", R.drawable.style_neon_10,
                    0xFF0077E5, Color.TRANSPARENT, 0xFF0071DA, 0, "neon10"),
            new Sticker(LineEffect.NEON, "style_neon_11", R.drawable.style_neon_11,
                    0xFF80C9F3, Color.TRANSPARENT, 0xFF0072FF, 0, "neon11"),
            new Sticker(LineEffect.NEON, "style_neon_12", R.drawable.style_neon_12,
                    0xFF222222, Color.TRANSPARENT, 0xFFF6FF65, 0, "neon12"),
    };

    /**
     * Uses LineEffect.INNER with the same argument layout as neonStyles: first and third colors
     * set, second Color.TRANSPARENT, seventh 0. Index 2 shows the third color can be a Color
     * constant as well as a literal, with Color.WHITE after 0xFFFFF96C, while index 1 puts
     * Color.WHITE first instead. The label reads Innerglow and the last strings run innerglow1 to
     * innerglow12, while the drawable names use style_inner_, so a search by one prefix will not
     * find the other.
     */
    public static final Sticker innerGlowStyles[] = {
            new Sticker("Innerglow"),
            new Sticker(LineEffect.INNER, "style_inner_01", R.drawable.style_inner_01,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, 0xFFFFF266, 0, "innerglow1"),
            new Sticker(LineEffect.INNER, "style_inner_02", R.drawable.style_inner_02,
                    0xFFFFF96C, Color.TRANSPARENT, android.graphics.Color.WHITE, 0, "innerglow2"),
            new Sticker(LineEffect.INNER, "style_inner_03", R.drawable.style_inner_03,
                    0xFFEFA690, Color.TRANSPARENT, 0xFFFFEEE8, 0, "innerglow3"),
            new Sticker(LineEffect.INNER, "style_inner_04", R.drawable.style_inner_04,
                    0xFFFF6FC5, Color.TRANSPARENT, 0xFFFFE7F5, 0, "innerglow4"),
            new Sticker(LineEffect.INNER, "style_inner_05", R.drawable.style_inner_05,
                    0xFFFF534B, Color.TRANSPARENT, 0xFFFFBCB9, 0, "innerglow5"),
            new Sticker(LineEffect.INNER, "style_inner_06", R.drawable.style_inner_06,
                    0xFFEA6531, Color.TRANSPARENT, 0xFFFABFA8, 0, "innerglow6"),
            new Sticker(LineEffect.INNER, "style_inner_07", R.drawable.style_inner_07,
                    0xFF7D5728, Color.TRANSPARENT, 0xFFF0BD7E, 0, "innerglow7"),
            new Sticker(LineEffect.INNER, "style_inner_08", R.drawable.style_inner_08,
                    0xFF792FC3, Color.TRANSPARENT, 0xFFD0AAF7, 0, "innerglow8"),
            new Sticker(LineEffect.INNER, "style_inner_09", R.drawable.style_inner_09,
                    0xFF19FFB6, Color.TRANSPARENT, 0xFFD7FFF2, 0, "innerglow9"),
            new Sticker(LineEffect.INNER, "style_inner_10", R.drawable.style_inner_10,
                    0xFF0077E5, Color.TRANSPARENT, 0xFFA1CBF1, 0, "innerglow10"),
            new Sticker(LineEffect.INNER, "style_inner_11", R.drawable.style_inner_11,
                    0xFF49BBFC, Color.TRANSPARENT, 0xFFCAF7FF, 0, "innerglow11"),
            new Sticker(LineEffect.INNER, "style_inner_12", R.drawable.style_inner_12,
                    0xFF222222, Color.TRANSPARENT, 0xFF848484, 0, "innerglow12"),
    };

    /**
     * Uses LineEffect.IN_OUT and is the only array here where all three color arguments are set in
     * every entry, with 0 in the seventh slot. In eight entries (index 1 and indices 5 to 11) the
     * first and third colors are equal, e.g. inout5 passes 0xFFFE6B6B, 0xFFFFE4E4, 0xFFFE6B6B. The
     * other four use distinct values, such as 0xFFEFD43C and 0xFFEBD13D at index 2, or 0xFF222222
     * with Color.BLACK at index 12. The three colors are passed by position, so their order must
     * be kept when editing.
     */
    public static final Sticker inOutStyles[] = {
            new Sticker("In-Out"),
            new Sticker(LineEffect.IN_OUT, "style_inout_01", R.drawable.style_inout_01,
                    android.graphics.Color.WHITE, 0xFFE5DC45, android.graphics.Color.WHITE, 0, "inout1"),
            new Sticker(LineEffect.IN_OUT, "style_inout_02", R.drawable.style_inout_02,
                    0xFFEFD43C, android.graphics.Color.WHITE, 0xFFEBD13D, 0, "inout2"),
            new Sticker(LineEffect.IN_OUT, "style_inout_03", R.drawable.style_inout_03,
                    0xFFFFB7B7, android.graphics.Color.WHITE, 0xFFFFB9B9, 0, "inout3"),
            new Sticker(LineEffect.IN_OUT, "style_inout_04", R.drawable.style_inout_04,
                    0xFFFF6FC5, 0xFFFFD3ED, 0xFFDA6AB0, 0, "inout4"),
            new Sticker(LineEffect.IN_OUT, "style_inout_05", R.drawable.style_inout_05,
                    0xFFFE6B6B, 0xFFFFE4E4, 0xFFFE6B6B, 0, "inout5"),
            new Sticker(LineEffect.IN_OUT, "style_inout_06", R.drawable.style_inout_06,
                    0xFFEE9269, 0xFFFECAB6, 0xFFEE9269, 0, "inout6"),
            new Sticker(LineEffect.IN_OUT, "style_inout_07", R.drawable.style_inout_07,
                    0xFF8E7555, 0xFFE7CABC, 0xFF8E7555, 0, "inout7"),
            new Sticker(LineEffect.IN_OUT, "style_inout_08", R.drawable.style_inout_08,
                    0xFFB7A6FF, android.graphics.Color.WHITE, 0xFFB7A6FF, 0, "inout8"),
            new Sticker(LineEffect.IN_OUT, "style_inout_09", R.drawable.style_inout_09,
                    0xFF98AACD, android.graphics.Color.WHITE, 0xFF98AACD, 0, "inout9"),
            new Sticker(LineEffect.IN_OUT, "style_inout_10", R.drawable.style_inout_10,
                    0xFF2F7FC7, 0xFFC1D7EC, 0xFF2F7FC7, 0, "inout10"),
            new Sticker(LineEffect.IN_OUT, "style_inout_11", R.drawable.style_inout_11,
                    0xFF89C7FF, android.graphics.Color.WHITE, 0xFF89C7FF, 0, "inout11"),
            new Sticker(LineEffect.IN_OUT, "style_inout_12", R.drawable.style_inout_12,
                    0xFF222222, 0xFF5B5B5B, android.graphics.Color.BLACK, 0, "inout12"),
    };

    /**
     * Uses LineEffect.PATTERN with all three color arguments set to Color.TRANSPARENT. Entries
     * therefore differ only in names and in two drawable IDs: the preview style_pattern_NN and, in
     * the seventh slot, pattern_a_NN with the same number. This array and glitterStyles are the
     * only two that fill the seventh slot while leaving every color transparent. Each index pairs
     * matching suffixes, e.g. index 4 pairs style_pattern_04 with pattern_a_04, so reordering
     * entries means moving both IDs together.
     */
    public static final Sticker patternStyles[] = {
            new Sticker("Pattern"),
            new Sticker(LineEffect.PATTERN, "style_pattern_01", R.drawable.style_pattern_01,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_01, "pattern1"),
            new Sticker(LineEffect.PATTERN, "style_pattern_02", R.drawable.style_pattern_02,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_02, "pattern2"),
            new Sticker(LineEffect.PATTERN, "style_pattern_03", R.drawable.style_pattern_03,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_03, "pattern3"),
            new Sticker(LineEffect.PATTERN, "style_pattern_04", R.drawable.style_pattern_04,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_04, "pattern4"),
            new Sticker(LineEffect.PATTERN, "style_pattern_05", R.drawable.style_pattern_05,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_05, "pattern5"),
            new Sticker(LineEffect.PATTERN, "style_pattern_06", R.drawable.style_pattern_06,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_06, "pattern6"),
            new Sticker(LineEffect.PATTERN, "style_pattern_07", R.drawable.style_pattern_07,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_07, "pattern7"),
            new Sticker(LineEffect.PATTERN, "style_pattern_08", R.drawable.style_pattern_08,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_08, "pattern8"),
            new Sticker(LineEffect.PATTERN, "style_pattern_09", R.drawable.style_pattern_09,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_09, "pattern9"),
            new Sticker(LineEffect.PATTERN, "style_pattern_10", R.drawable.style_pattern_10,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_10, "pattern10"),
            new Sticker(LineEffect.PATTERN, "style_pattern_11", R.drawable.style_pattern_11,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_11, "pattern11"),
            new Sticker(LineEffect.PATTERN, "style_pattern_12", R.drawable.style_pattern_12,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_a_12, "pattern12"),
    };

    /**
     * Uses LineEffect.PIN_DOT and combines a pattern with one color. The first two color arguments
     * are Color.TRANSPARENT, the third carries a color, and the seventh slot holds pattern_b_NN
     * matching the entry's index. For example, index 8 passes 0xFF8957BD with
     * R.drawable.pattern_b_08. The label reads Small dot and the names use smalldot, while the
     * effect constant is PIN_DOT; mediumDotStyles uses POLKA_DOT instead, so the two families are
     * told apart by their effect constant and pattern letter.
     */
    public static final Sticker smallDotStyles[] = {
            new Sticker("Small dot"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_01", R.drawable.style_smalldot_01,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFFFB8A5, R.drawable.pattern_b_01, "smalldot1"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_02", R.drawable.style_smalldot_02,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFC1BA27, R.drawable.pattern_b_02, "smalldot2"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_03", R.drawable.style_smalldot_03,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFD56A40, R.drawable.pattern_b_03, "smalldot3"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_04", R.drawable.style_smalldot_04,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF8C2E77, R.drawable.pattern_b_04, "smalldot4"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_05", R.drawable.style_smalldot_05,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFA41523, R.drawable.pattern_b_05, "smalldot5"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_06", R.drawable.style_smalldot_06,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFA74024, R.drawable.pattern_b_06, "smalldot6"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_07", R.drawable.style_smalldot_07,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF523918, R.drawable.pattern_b_07, "smalldot7"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_08", R.drawable.style_smalldot_08,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF8957BD, R.drawable.pattern_b_08, "smalldot8"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_09", R.drawable.style_smalldot_09,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF59297A, R.drawable.pattern_b_09, "smalldot9"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_10", R.drawable.style_smalldot_10,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF36648E, R.drawable.pattern_b_10, "smalldot10"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_11", R.drawable.style_smalldot_11,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF3787B5, R.drawable.pattern_b_11, "smalldot11"),
            new Sticker(LineEffect.PIN_DOT, "style_smalldot_12", R.drawable.style_smalldot_12,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF2F2F2F, R.drawable.pattern_b_12, "smalldot12"),
    };

    /**
     * Same layout as smallDotStyles, but with LineEffect.POLKA_DOT and seventh-slot drawables from
     * pattern_c_01 to pattern_c_12. The drawable and its name string use the prefix style_middot_
     * while the last strings use mediumdot, e.g. style_middot_06 with mediumdot6 and color
     * 0xFFA83516. Every third color here has top byte 0xFF, so all are fully opaque, unlike the
     * 0x99 values in seeThroughStyles.
     */
    public static final Sticker mediumDotStyles[] = {
            new Sticker("Medium dot"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_01", R.drawable.style_middot_01,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF8C7F79, R.drawable.pattern_c_01, "mediumdot1"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_02", R.drawable.style_middot_02,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFBC8B56, R.drawable.pattern_c_02, "mediumdot2"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_03", R.drawable.style_middot_03,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF955451, R.drawable.pattern_c_03, "mediumdot3"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_04", R.drawable.style_middot_04,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF89215E, R.drawable.pattern_c_04, "mediumdot4"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_05", R.drawable.style_middot_05,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF542424, R.drawable.pattern_c_05, "mediumdot5"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_06", R.drawable.style_middot_06,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFFA83516, R.drawable.pattern_c_06, "mediumdot6"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_07", R.drawable.style_middot_07,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF322626, R.drawable.pattern_c_07, "mediumdot7"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_08", R.drawable.style_middot_08,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF693F95, R.drawable.pattern_c_08, "mediumdot8"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_09", R.drawable.style_middot_09,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF75BB91, R.drawable.pattern_c_09, "mediumdot9"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_10", R.drawable.style_middot_10,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF3C77AF, R.drawable.pattern_c_10, "mediumdot10"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_11", R.drawable.style_middot_11,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF4D828C, R.drawable.pattern_c_11, "mediumdot11"),
            new Sticker(LineEffect.POLKA_DOT, "style_middot_12", R.drawable.style_middot_12,
                    Color.TRANSPARENT, Color.TRANSPARENT, 0xFF151515, R.drawable.pattern_c_12, "mediumdot12"),
    };

    /**
     * Uses LineEffect.GLITTER and, like patternStyles, sets no color: all three color arguments
     * are Color.TRANSPARENT and the seventh slot carries pattern_d_NN. The drawable and its name
     * string share the prefix style_gliter_, while the label and last strings use Glitter and
     * glitter1 to glitter12. Across the four arrays that pass a pattern drawable, the pattern
     * letters a, b, c and d belong to patternStyles, smallDotStyles, mediumDotStyles and this
     * array, in that order.
     */
    public static final Sticker glitterStyles[] = {
            new Sticker("Glitter"),
            new Sticker(LineEffect.GLITTER, "style_gliter_01", R.drawable.style_gliter_01,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_01, "glitter1"),
            new Sticker(LineEffect.GLITTER, "style_gliter_02", R.drawable.style_gliter_02,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_02, "glitter2"),
            new Sticker(LineEffect.GLITTER, "style_gliter_03", R.drawable.style_gliter_03,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_03, "glitter3"),
            new Sticker(LineEffect.GLITTER, "style_gliter_04", R.drawable.style_gliter_04,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_04, "glitter4"),
            new Sticker(LineEffect.GLITTER, "style_gliter_05", R.drawable.style_gliter_05,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_05, "glitter5"),
            new Sticker(LineEffect.GLITTER, "style_gliter_06", R.drawable.style_gliter_06,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_06, "glitter6"),
            new Sticker(LineEffect.GLITTER, "style_gliter_07", R.drawable.style_gliter_07,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_07, "glitter7"),
            new Sticker(LineEffect.GLITTER, "style_gliter_08", R.drawable.style_gliter_08,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_08, "glitter8"),
            new Sticker(LineEffect.GLITTER, "style_gliter_09", R.drawable.style_gliter_09,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_09, "glitter9"),
            new Sticker(LineEffect.GLITTER, "style_gliter_10", R.drawable.style_gliter_10,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_10, "glitter10"),
            new Sticker(LineEffect.GLITTER, "style_gliter_11", R.drawable.style_gliter_11,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_11, "glitter11"),
            new Sticker(LineEffect.GLITTER, "style_gliter_12", R.drawable.style_gliter_12,
                    Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, R.drawable.pattern_d_12, "glitter12"),
    };

    /**
     * Uses LineEffect.DASH with the first and third color arguments set and the second
     * Color.TRANSPARENT, as in neonStyles. Every third color except 0xFFFD4239 at index 5 repeats
     * the first color of normalStyles or borderStyles at the same index, e.g. 0xFFFFF965 at index
     * 2 matches normalStyles and 0xFFFF4F7D at index 4 matches borderStyles. The last strings join
     * dashed1 and the index with no separator, so index 1 gives dashed11 and index 11 gives
     * dashed111. They still stay distinct from dashed2Styles, whose strings run dashed21 to
     * dashed212.
     */
    public static final Sticker dashed1Styles[] = {
            new Sticker("Dashed1"),
            new Sticker(LineEffect.DASH, "style_dashed1_01", R.drawable.style_dashed1_01,
                    0xFFC29E84, Color.TRANSPARENT, android.graphics.Color.WHITE, 0, "dashed11"),
            new Sticker(LineEffect.DASH, "style_dashed1_02", R.drawable.style_dashed1_02,
                    0xFFFFA665, Color.TRANSPARENT, 0xFFFFF965, 0, "dashed12"),
            new Sticker(LineEffect.DASH, "style_dashed1_03", R.drawable.style_dashed1_03,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, 0xFFEFA690, 0, "dashed13"),
            new Sticker(LineEffect.DASH, "style_dashed1_04", R.drawable.style_dashed1_04,
                    0xFF8DFFFE, Color.TRANSPARENT, 0xFFFF4F7D, 0, "dashed14"),
            new Sticker(LineEffect.DASH, "style_dashed1_05", R.drawable.style_dashed1_05,
                    0xFF333333, Color.TRANSPARENT, 0xFFFD4239, 0, "dashed15"),
            new Sticker(LineEffect.DASH, "style_dashed1_06", R.drawable.style_dashed1_06,
                    0xFF2C3CB1, Color.TRANSPARENT, 0xFFFF663D, 0, "dashed16"),
            new Sticker(LineEffect.DASH, "style_dashed1_07", R.drawable.style_dashed1_07,
                    0xFFBCE0B9, Color.TRANSPARENT, 0xFF6E503D, 0, "dashed17"),
            new Sticker(LineEffect.DASH, "style_dashed1_08", R.drawable.style_dashed1_08,
                    0xFFFFF08D, Color.TRANSPARENT, 0xFFAB8ACC, 0, "dashed18"),
            new Sticker(LineEffect.DASH, "style_dashed1_09", R.drawable.style_dashed1_09,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, 0xFF54EBBB, 0, "dashed19"),
            new Sticker(LineEffect.DASH, "style_dashed1_10", R.drawable.style_dashed1_10,
                    0xFFD1DCA0, Color.TRANSPARENT, 0xFF006CD0, 0, "dashed110"),
            new Sticker(LineEffect.DASH, "style_dashed1_11", R.drawable.style_dashed1_11,
                    0xFFFF752A, Color.TRANSPARENT, 0xFF67E0F1, 0, "dashed111"),
            new Sticker(LineEffect.DASH, "style_dashed1_12", R.drawable.style_dashed1_12,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, android.graphics.Color.BLACK, 0, "dashed112"),
    };

    /**
     * Uses LineEffect.DASHED_LINE with only the first color argument set, the same layout as
     * normalStyles. Its twelve colors equal normalStyles index for index except at index 8, which
     * uses 0xFFAB8ACC where normalStyles has 0xFF9847BD; that value matches borderStyles at index
     * 8. Like every array above, it holds 13 elements, so index 12 (dashed212, Color.BLACK) is its
     * last valid index.
     */
    public static final Sticker dashed2Styles[] = {
            new Sticker("Dashed2"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_01", R.drawable.style_dashed2_01,
                    android.graphics.Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed21"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_02", R.drawable.style_dashed2_02,
                    0xFFFFF965, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed22"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_03", R.drawable.style_dashed2_03,
                    0xFFEFA690, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed23"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_04", R.drawable.style_dashed2_04,
                    0xFFF93DAC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed24"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_05", R.drawable.style_dashed2_05,
                    0xFFF93333, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed25"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_06", R.drawable.style_dashed2_06,
                    0xFFFF663D, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed26"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_07", R.drawable.style_dashed2_07,
                    0xFF7A6346, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed27"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_08", R.drawable.style_dashed2_08,
                    0xFFAB8ACC, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed28"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_09", R.drawable.style_dashed2_09,
                    0xFF00D08E, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed29"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_10", R.drawable.style_dashed2_10,
                    0xFF006CD0, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed210"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_11", R.drawable.style_dashed2_11,
                    0xFF5BB5E9, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed211"),
            new Sticker(LineEffect.DASHED_LINE, "style_dashed2_12", R.drawable.style_dashed2_12,
                    android.graphics.Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, 0, "dashed212"),
    };


}
