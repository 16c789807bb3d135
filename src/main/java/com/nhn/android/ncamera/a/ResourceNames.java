/*
 * Fixed tables of string keys for photo effects, frames, desk tabs and layouts. Each is a public
 * array in which position order is the only link between an index and its key.
 */
package com.nhn.android.ncamera.a;

public final class ResourceNames {

    /**
     * Thirty effect keys; inserting or removing one shifts the index of every later entry.
     */
    public static final String[] effectNames = {
            "eft.auto",
            "eft.clear",
            "eft.skinsweet",
            "eft.skin",
            "eft.skinlight",
            "eft.blingbling",
            "eft.vanilla",// 바닐라
            "eft.toy",// 토이빈티지
            "eft.siesta",// 시에스타
            "eft.sunny",// 써니
            "eft.twinkle",// 트윙클
            "eft.cream",// 크림
            "eft.lovely",// 러블리
            "eft.chic",// 시크
            "eft.sepia",// 세피아
            "eft.romantic",// 로맨틱
            "eft.candy",// 캔디
            "eft.sweety",// 스위티
            "eft.smoky",// 스모키
            "eft.antique",// 앤틱
            "eft.bluevintage",// 블루빈티지
            "eft.red",// 레드
            "eft.sketch",// 스케치
            "eft.mono",// 모노
            "eft.1960",
            "eft.bluesy",
            "eft.blue",// 블루
            "eft.green",// 그린
            "eft.mosaic",// 모자이크
            "eft.negative",// 네거티브
    };

    /**
     * Twenty frame keys: the first uses a dot after its prefix and the rest an underscore, so each
     * must be matched exactly as written.
     */
    public static final String[] frameNames = {
            "frm.original",
            "frm_type1",
            "frm_type2",
            "frm_type3",
            "frm_type4",
            "frm_type5",
            "frm_type6",
            "frm_type7",
            "frm_type8",
            "frm_type9",
            "frm_type10",
            "frm_type11",
            "frm_type12",
            "frm_type13",
            "frm_type14",
            "frm_type15",
            "frm_type16",
            "frm_type17",
            "frm_type18",
            "frm_type19",
    };

    /**
     * Fourteen desk tab keys, numbered 1 through 14 in array positions 0 through 13.
     */
    public static final String[] deskTabNames = {
            "dsk.tab1",
            "dsk.tab2",
            "dsk.tab3",
            "dsk.tab4",
            "dsk.tab5",
            "dsk.tab6",
            "dsk.tab7",
            "dsk.tab8",
            "dsk.tab9",
            "dsk.tab10",
            "dsk.tab11",
            "dsk.tab12",
            "dsk.tab13",
            "dsk.tab14",
    };

    /**
     * Fifteen layout keys; position i holds the key ending in i plus one, e.g. index 4 is
     * "pcm.lay5".
     */
    public static final String[] layoutNames = {
            "pcm.lay1",
            "pcm.lay2",
            "pcm.lay3",
            "pcm.lay4",
            "pcm.lay5",
            "pcm.lay6",
            "pcm.lay7",
            "pcm.lay8",
            "pcm.lay9",
            "pcm.lay10",
            "pcm.lay11",
            "pcm.lay12",
            "pcm.lay13",
            "pcm.lay14",
            "pcm.lay15",
    };
}
