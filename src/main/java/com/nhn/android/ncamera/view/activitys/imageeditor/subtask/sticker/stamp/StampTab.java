/*
 * Builds the list of StampInfo entries that each stamp picker tab shows, with one enum constant
 * per tab and each constant overriding loadStamps. HISTORY copies the shared static history list
 * from StampFragmentTabsPager and drops nulls and repeats. MESSAGE and KIRAKIRA copy fixed arrays
 * from StampCatalog. Each DOWNLOAD constant reads one sticker set from the static
 * ImageEditorActivity.stickerManager, at set index code minus 3. Nothing is cached, so every call
 * rebuilds its list from the current shared state, and results change as history grows or sets
 * finish loading.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import com.nhn.android.sticker.model.Sticker;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.StampFragmentTabsPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The code values run from 0 to 57 in declaration order, so code equals ordinal() for all 58
 * constants. Adding or reordering constants has to keep the DOWNLOAD codes contiguous. DOWNLOAD16
 * onward compute their set index from code, and DOWNLOAD1 to DOWNLOAD15 hard-code the index that
 * the same code minus 3 would give.
 */
public enum StampTab {
    HISTORY(0) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            // A new list is built on every call, so a caller can add to it or clear it without
            // changing StampFragmentTabsPager.historyStamps. The StampInfo objects inside are the
            // same instances the history holds.
            ArrayList<StampInfo> result = new ArrayList<StampInfo>();
            // When the history field is null, the method returns an empty list instead of
            // throwing.
            if ( StampFragmentTabsPager.historyStamps != null ) {
                for (StampInfo stampTabVO : StampFragmentTabsPager.historyStamps) {
                    // Null entries are skipped, and a repeated entry is kept only at its first
                    // position. contains() relies on StampInfo.equals, so that method decides what
                    // counts as a duplicate. Example: history [A, null, B, A] gives [A, B].
                    // Because contains scans the list built so far, the loop's cost grows with the
                    // square of the history length.
                    if ( stampTabVO != null && !result.contains(stampTabVO) ) {
                        result.add(stampTabVO);
                    }
                }
            }
            // The order of the result follows the history order, minus the skipped entries.
            return result;
        }
    },
    MESSAGE(1) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            // Arrays.asList wraps StampCatalog.messageStamps as a fixed-size view backed by the
            // array. Copying that view into a fresh ArrayList lets the caller resize the result
            // without writing through to the shared array.
            List<StampInfo> tmpStamp = Arrays.asList(StampCatalog.messageStamps);
            ArrayList<StampInfo> result = new ArrayList<StampInfo>();
            // All array elements are copied in array order. Unlike HISTORY, no null or duplicate
            // filtering happens here.
            result.addAll(tmpStamp);
            return result;
        }
    },
    KIRAKIRA(2) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            // This is the same copy as MESSAGE, but from StampCatalog.kirakiraStamps. The returned
            // list is independent of the array, while its elements are the very StampInfo objects
            // the array holds.
            List<StampInfo> tmpStamp = Arrays.asList(StampCatalog.kirakiraStamps);
            ArrayList<StampInfo> result = new ArrayList<StampInfo>();
            // The result size equals the array length, since nothing is filtered out.
            result.addAll(tmpStamp);
            return result;
        }

    },
    // Download tabs show the sticker pack at index code - 3
    DOWNLOAD1(3) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            // The list starts empty and is returned as is whenever a guard below fails, so callers
            // never receive null from a download tab.
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            // This reads set index 0 (code 3 minus 3). Because && short-circuits, isLoaded(0) is
            // asked only when at least one set is counted. getSetCount() > 0 is the same test as
            // >= n in DOWNLOAD2 to DOWNLOAD15 and as > idx from DOWNLOAD16 onward.
            if (ImageEditorActivity.stickerManager.getSetCount() > 0 && ImageEditorActivity.stickerManager.isLoaded(0)) {
                // stamp stays null when the pack list is null or empty, which makes the final
                // addAll step skip. A loaded but empty set therefore shows nothing, not even the
                // header entry.
                List<StampInfo> stamp = null;
                // getStickers runs only after both the count check and the loaded check pass, so
                // it is never asked for an index beyond getSetCount().
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(0);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    // The first entry is a header StampInfo built from the string "NewDownload"
                    // plus the set index, here "NewDownload0", and the sticker entries follow it.
                    // Example: a set of 12 stickers returns 13 entries, with the header at
                    // position 0 and sticker i at position i + 1.
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(0)));
                    if ( stickerPacks != null ) {
                        // Each Sticker is wrapped in order, one StampInfo per pack element.
                        // Nothing is filtered, so every element of the pack list, including any
                        // null, is handed to the StampInfo constructor unchanged.
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                // The entries are copied into list so that every outcome, success or failed guard,
                // returns the same new ArrayList.
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            // On success the size is the sticker count plus one. Otherwise the size is zero.
            return list;
        }
    },
    /**
     * DOWNLOAD2 (code 4) reads sticker set 1 and follows the same steps as DOWNLOAD1, with index 1
     * written out as a literal.
     */
    DOWNLOAD2(4) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            // getSetCount() >= 2 is the same as > 1, because set index 1 exists only when at least
            // two sets are counted. With exactly one set, the tab returns an empty list without
            // calling isLoaded.
            if (ImageEditorActivity.stickerManager.getSetCount() >= 2 && ImageEditorActivity.stickerManager.isLoaded(1)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(1);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    // The header string here is "NewDownload1". It must match the index passed to
                    // isLoaded and getStickers above if the literal is ever changed.
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(1)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD3 (code 5) reads set 2. Example: getSetCount() of 3, with set 2 loaded and holding 8
     * stickers, gives 9 entries with "NewDownload2" first. A count of 2 gives an empty list.
     */
    DOWNLOAD3(5) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 3 && ImageEditorActivity.stickerManager.isLoaded(2)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(2);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(2)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD4 (code 6) reads set 3 and needs at least four sets. If set 3 exists but isLoaded(3)
     * is still false, the result is empty. A later call after the set loads returns its entries,
     * because nothing is remembered between calls.
     */
    DOWNLOAD4(6) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 4 && ImageEditorActivity.stickerManager.isLoaded(3)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(3);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(3)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD5 (code 7) reads set 4, guarded by getSetCount() >= 5. A loaded set 4 holding 20
     * stickers gives 21 entries headed by "NewDownload4".
     */
    DOWNLOAD5(7) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 5 && ImageEditorActivity.stickerManager.isLoaded(4)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(4);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(4)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD6 (code 8) reads set 5, guarded by getSetCount() >= 6. An empty sticker list for set
     * 5 gives an empty tab with no header entry, the same as when the set is missing.
     */
    DOWNLOAD6(8) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 6 && ImageEditorActivity.stickerManager.isLoaded(5)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(5);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(5)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD7 (code 9) uses index 6, so seven or more sets must be counted. The header string is
     * "NewDownload6", and the stickers of set 6 follow in pack order.
     */
    DOWNLOAD7(9) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 7 && ImageEditorActivity.stickerManager.isLoaded(6)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(6);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(6)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD8 (code 10) reads set 7. Example: getSetCount() of 10, with set 7 loaded and 5
     * stickers, yields 6 entries. A count of 7 fails the >= 8 test and yields none.
     */
    DOWNLOAD8(10) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 8 && ImageEditorActivity.stickerManager.isLoaded(7)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(7);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(7)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD9 (code 11) reads set 8 and shows nothing while fewer than nine sets are counted or
     * while set 8 is still loading.
     */
    DOWNLOAD9(11) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 9 && ImageEditorActivity.stickerManager.isLoaded(8)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(8);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(8)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD10 (code 12) reads set 9. With set 9 loaded and 3 stickers, the tab lists
     * "NewDownload9" followed by those 3 stickers in pack order, 4 entries in all.
     */
    DOWNLOAD10(12) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 10 && ImageEditorActivity.stickerManager.isLoaded(9)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(9);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(9)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD11 (code 13) reads set 10. The literal 11 in the count test and the index 10 used by
     * isLoaded, getStickers and the header must change together if this constant's code changes.
     */
    DOWNLOAD11(13) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 11 && ImageEditorActivity.stickerManager.isLoaded(10)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(10);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(10)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD12 (code 14) reads set 11. It needs at least twelve counted sets, and its header
     * entry reads "NewDownload11".
     */
    DOWNLOAD12(14) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 12 && ImageEditorActivity.stickerManager.isLoaded(11)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(11);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(11)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD13 (code 15) reads set 12. A null list from getStickers(12) leaves stamp null, so
     * the tab is empty even though the set counts as loaded.
     */
    DOWNLOAD13(15) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 13 && ImageEditorActivity.stickerManager.isLoaded(12)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(12);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(12)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD14 (code 16) reads set 13 and needs fourteen sets. Example: a loaded set 13 with 30
     * stickers gives 31 entries, with the header at position 0.
     */
    DOWNLOAD14(16) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 14 && ImageEditorActivity.stickerManager.isLoaded(13)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(13);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(13)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD15 (code 17) reads set 14 and is the last constant with a literal index. The
     * constants after it derive the index from code.
     */
    DOWNLOAD15(17) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            if (ImageEditorActivity.stickerManager.getSetCount() >= 15 && ImageEditorActivity.stickerManager.isLoaded(14)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(14);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(14)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD16 (code 18) is the first constant that computes its index as code - 3, which is 15,
     * instead of writing it out. Its guard uses > idx, the same test as >= 16.
     */
    DOWNLOAD16(18) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            // Reading StampTab.DOWNLOAD16.code at call time means the index follows the public,
            // non-final code field. Assigning a new value to that field changes which set this tab
            // shows, while DOWNLOAD1 to DOWNLOAD15 keep their literals.
            int idx = StampTab.DOWNLOAD16.code - 3;
            // With idx 15, the tab needs getSetCount() of at least 16. A count of 15 fails because
            // 15 > 15 is false.
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    // String.valueOf(idx) makes the header "NewDownload15" here, so the header
                    // text always names the same index used for the lookup.
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD17: idx = 19 - 3 = 16. It needs getSetCount() of 17 or more, with set 16 loaded and
     * non-empty, before any entry appears.
     */
    DOWNLOAD17(19) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD17.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD18: idx = 20 - 3 = 17. Example: set 17 loaded with 6 stickers yields "NewDownload17"
     * and then 6 sticker entries, 7 in all.
     */
    DOWNLOAD18(20) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD18.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;

        }
    },
    /**
     * DOWNLOAD19: idx = 21 - 3 = 18. With getSetCount() of 18, the guard 18 > 18 fails and the tab
     * stays empty. A count of 19 lets isLoaded(18) decide.
     */
    DOWNLOAD19(21) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD19.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD20: idx = 22 - 3 = 19. The header entry is "NewDownload19", and the result size is
     * the sticker count of set 19 plus one.
     */
    DOWNLOAD20(22) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD20.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD21: idx = 23 - 3 = 20. While isLoaded(20) is false the list is empty. A later call
     * rebuilds it from scratch and picks up the set once loaded.
     */
    DOWNLOAD21(23) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD21.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }

    },
    /**
     * DOWNLOAD22: idx = 24 - 3 = 21. It needs at least 22 counted sets. Otherwise isLoaded and
     * getStickers are never called for index 21.
     */
    DOWNLOAD22(24) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD22.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD23: idx = 25 - 3 = 22. Example: getSetCount() of 30, with set 22 loaded and holding
     * 10 stickers, gives 11 entries headed by "NewDownload22".
     */
    DOWNLOAD23(25) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD23.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD24: idx = 26 - 3 = 23. An empty or null sticker list for set 23 leaves the tab with
     * no entries at all.
     */
    DOWNLOAD24(26) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD24.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD25: idx = 27 - 3 = 24. The header reads "NewDownload24", and the stickers follow in
     * the order getStickers(24) returns them.
     */
    DOWNLOAD25(27) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD25.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }

    },
    /**
     * DOWNLOAD26: idx = 28 - 3 = 25. The guard is getSetCount() > 25, so 26 sets are the minimum
     * for this tab to show anything.
     */
    DOWNLOAD26(28) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD26.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD27: idx = 29 - 3 = 26. Example: set 26 loaded with a single sticker yields 2
     * entries, the header and that sticker.
     */
    DOWNLOAD27(29) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD27.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD28: idx = 30 - 3 = 27. It needs 28 or more counted sets and set 27 loaded, otherwise
     * the list is empty.
     */
    DOWNLOAD28(30) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD28.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD29: idx = 31 - 3 = 28. The header becomes "NewDownload28", and the list holds one
     * StampInfo per sticker of set 28 after it.
     */
    DOWNLOAD29(31) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD29.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD30: idx = 32 - 3 = 29. With getSetCount() of 29 the tab is empty. With 30 and set 29
     * loaded, it lists that set.
     */
    DOWNLOAD30(32) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD30.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD31: idx = 33 - 3 = 30. Example: 15 stickers in set 30 give 16 entries, with sticker
     * i at position i + 1.
     */
    DOWNLOAD31(33) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD31.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }

    },
    /**
     * DOWNLOAD32: idx = 34 - 3 = 31. It needs at least 32 counted sets, and the header is
     * "NewDownload31".
     */
    DOWNLOAD32(34) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD32.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD33: idx = 35 - 3 = 32. A set that exists but is not yet loaded gives an empty result
     * without calling getStickers(32).
     */
    DOWNLOAD33(35) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD33.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD34: idx = 36 - 3 = 33. The guard is getSetCount() > 33. On success the list is
     * "NewDownload33" followed by the stickers of set 33.
     */
    DOWNLOAD34(36) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD34.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }

    },
    /**
     * DOWNLOAD35: idx = 37 - 3 = 34. Example: set 34 with 4 stickers gives 5 entries. With 34 or
     * fewer counted sets the result is empty.
     */
    DOWNLOAD35(37) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD35.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD36: idx = 38 - 3 = 35. It needs 36 sets, and the header entry reads "NewDownload35".
     */
    DOWNLOAD36(38) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD36.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD37: idx = 39 - 3 = 36. A null or empty list for set 36 skips the header as well as
     * the stickers.
     */
    DOWNLOAD37(39) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD37.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }

    },
    /**
     * DOWNLOAD38: idx = 40 - 3 = 37. With getSetCount() of 40 and set 37 loaded holding 9
     * stickers, the tab gets 10 entries.
     */
    DOWNLOAD38(40) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD38.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD39: idx = 41 - 3 = 38. The tab shows nothing until at least 39 sets are counted and
     * set 38 reports loaded.
     */
    DOWNLOAD39(41) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD39.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD40: idx = 42 - 3 = 39. The header is "NewDownload39", and the stickers keep the
     * order of getStickers(39).
     */
    DOWNLOAD40(42) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD40.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD41: idx = 43 - 3 = 40. The guard getSetCount() > 40 means 41 sets minimum. Example:
     * 7 stickers give 8 entries.
     */
    DOWNLOAD41(43) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD41.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD42: idx = 44 - 3 = 41. If set 41 is still loading, the call returns an empty list,
     * and a later call can return its entries.
     */
    DOWNLOAD42(44) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD42.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD43: idx = 45 - 3 = 42. It needs 43 counted sets, and its header entry reads
     * "NewDownload42".
     */
    DOWNLOAD43(45) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD43.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD44: idx = 46 - 3 = 43. Example: set 43 with 25 stickers yields 26 entries, with the
     * header first.
     */
    DOWNLOAD44(46) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD44.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD45: idx = 47 - 3 = 44. With getSetCount() of 44 the test 44 > 44 fails, and the
     * result is empty.
     */
    DOWNLOAD45(47) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD45.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD46: idx = 48 - 3 = 45. The header is "NewDownload45", followed by one entry per
     * sticker of set 45.
     */
    DOWNLOAD46(48) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD46.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD47: idx = 49 - 3 = 46. An empty sticker list for set 46 gives an empty tab, not a
     * lone header.
     */
    DOWNLOAD47(49) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD47.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD48: idx = 50 - 3 = 47. It needs at least 48 counted sets. Example: 2 stickers give 3
     * entries.
     */
    DOWNLOAD48(50) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD48.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD49: idx = 51 - 3 = 48. The guard is getSetCount() > 48, and the header reads
     * "NewDownload48".
     */
    DOWNLOAD49(51) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD49.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD50: idx = 52 - 3 = 49. Set 49 must be both counted and loaded, otherwise
     * getStickers(49) is never called and the list is empty.
     */
    DOWNLOAD50(52) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD50.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD51: idx = 53 - 3 = 50. Example: getSetCount() of 55, with set 50 loaded holding 11
     * stickers, gives 12 entries.
     */
    DOWNLOAD51(53) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD51.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD52: idx = 54 - 3 = 51. It needs 52 or more sets, and the header entry is
     * "NewDownload51".
     */
    DOWNLOAD52(54) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD52.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD53: idx = 55 - 3 = 52. If set 52 is not loaded the result is empty, and each new
     * call checks the manager again.
     */
    DOWNLOAD53(55) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD53.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD54: idx = 56 - 3 = 53. With getSetCount() of 54 or more and set 53 loaded, the
     * header "NewDownload53" precedes its stickers.
     */
    DOWNLOAD54(56) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD54.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    },
    /**
     * DOWNLOAD55: idx = 57 - 3 = 54. This is the last constant, so no constant here reads set
     * indexes 55 and above, whatever getSetCount() reports.
     */
    DOWNLOAD55(57) {
        @Override
        public final ArrayList<StampInfo> loadStamps() {
            ArrayList<StampInfo> list = new ArrayList<StampInfo>();

            int idx = StampTab.DOWNLOAD55.code - 3;
            if (ImageEditorActivity.stickerManager.getSetCount() > idx && ImageEditorActivity.stickerManager.isLoaded(idx)) {
                List<StampInfo> stamp = null;
                List<Sticker> stickerPacks = ImageEditorActivity.stickerManager.getStickers(idx);
                if ( stickerPacks != null && stickerPacks.size() != 0 ) {
                    stamp = new ArrayList<StampInfo>();
                    stamp.add(new StampInfo( "NewDownload" + String.valueOf(idx)));
                    if ( stickerPacks != null ) {
                        for (int i = 0; i < stickerPacks.size(); i++) {
                            StampInfo stampTabVO = new StampInfo( stickerPacks.get(i) );
                            stamp.add(stampTabVO);
                        }
                    }
                }
                if (stamp != null) {
                    list.addAll(stamp);
                }
            }
            return list;
        }
    };

    /**
     * Tab number, equal to ordinal() for every constant. DOWNLOAD16 onward read it at call time to
     * find their sticker set, so it works both as an identifier and as a lookup offset.
     */
    public int code;
    public int reservedA;
    public int reservedB;

    /**
     * Only code is assigned here. Each constant passes its own literal, from 0 for HISTORY up to
     * 57 for DOWNLOAD55.
     */
    private StampTab(int code) {
        this.code = code;
    }

    /**
     * Every constant overrides this with a final body that returns a newly built list. The list is
     * empty rather than null when there is nothing to show, so callers can iterate it without a
     * null check.
     */
    abstract public ArrayList<StampInfo> loadStamps();
}
