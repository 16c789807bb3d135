/*
 * Groups brush presets into categories. Each constant builds a new list on every call, from the
 * preset arrays in StickerStyles or, for HISTORY, from the static history list on
 * BrushFragmentTabsPager. The arrays are concatenated in a fixed order, which becomes the order of
 * the returned list. Callers can change the returned list without affecting the source arrays, but
 * the Sticker objects inside are shared.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.BrushFragmentTabsPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 브러시 카테고리
 * 
 */
public enum StickerCategory {
  HISTORY(0) {
    @Override
    public final ArrayList<Sticker> getStickers() {
      final ArrayList<Sticker> stickers = new ArrayList<Sticker>();
      // A null history list yields an empty list, never null.
      if (BrushFragmentTabsPager.historyStickers != null) {
        for (Sticker sticker : BrushFragmentTabsPager.historyStickers) {
          // Nulls and repeats are dropped, and the first occurrence keeps its place. Neither
          // Sticker nor StrokeStyle overrides equals, so contains treats only the same instance as
          // a duplicate.
          if (sticker != null && !stickers.contains(sticker)) {
            stickers.add(sticker);
          }
        }
        return stickers;
      } else {
        return stickers;
      }
    }
  },
  SIMPLE(1) {
    @Override
    public final ArrayList<Sticker> getStickers() {
      // Arrays.asList wraps each array without copying, and addAll then copies the references into
      // the new list. A null array would throw NullPointerException.
      List<Sticker> normalStyles = Arrays.asList(StickerStyles.normalStyles);
      List<Sticker> borderStyles = Arrays.asList(StickerStyles.borderStyles);
      List<Sticker> shadowStyles = Arrays.asList(StickerStyles.shadowStyles);
      List<Sticker> seeThroughStyles = Arrays.asList(StickerStyles.seeThroughStyles);
      ArrayList<Sticker> stickers = new ArrayList<Sticker>();
      stickers.addAll(normalStyles);
      stickers.addAll(borderStyles);
      stickers.addAll(shadowStyles);
      stickers.addAll(seeThroughStyles);
      return stickers;
    }
  },
  NEON(2) {
    @Override
    public final ArrayList<Sticker> getStickers() {
      List<Sticker> neonStyles = Arrays.asList(StickerStyles.neonStyles);
      List<Sticker> innerGlowStyles = Arrays.asList(StickerStyles.innerGlowStyles);
      List<Sticker> inOutStyles = Arrays.asList(StickerStyles.inOutStyles);
      ArrayList<Sticker> stickers = new ArrayList<Sticker>();
      stickers.addAll(neonStyles);
      stickers.addAll(innerGlowStyles);
      stickers.addAll(inOutStyles);
      return stickers;
    }
  },
  PATTERN(3) {
    @Override
    public final ArrayList<Sticker> getStickers() {
      List<Sticker> patternStyles = Arrays.asList(StickerStyles.patternStyles);
      List<Sticker> smallDotStyles = Arrays.asList(StickerStyles.smallDotStyles);
      List<Sticker> mediumDotStyles = Arrays.asList(StickerStyles.mediumDotStyles);
      ArrayList<Sticker> stickers = new ArrayList<Sticker>();
      stickers.addAll(patternStyles);
      stickers.addAll(smallDotStyles);
      stickers.addAll(mediumDotStyles);
      return stickers;
    }
  },
  SPECIAL(4) {
    @Override
    public final ArrayList<Sticker> getStickers() {
      List<Sticker> glitterStyles = Arrays.asList(StickerStyles.glitterStyles);
      List<Sticker> dashedStyles1 = Arrays.asList(StickerStyles.dashed1Styles);
      List<Sticker> dashedStyles2 = Arrays.asList(StickerStyles.dashed2Styles);
      ArrayList<Sticker> stickers = new ArrayList<Sticker>();
      stickers.addAll(glitterStyles);
      stickers.addAll(dashedStyles1);
      stickers.addAll(dashedStyles2);
      return stickers;
    }
  };

  /**
   * These are mutable fields on a shared constant, so a change made through one reference is seen
   * by every user of that category.
   */
  public int index = -1;
  public int pageSize = 0;
  public int groupSize = 0;

  StickerCategory(int index) {
    this.index = index;
  }

  public abstract ArrayList<Sticker> getStickers();
}
