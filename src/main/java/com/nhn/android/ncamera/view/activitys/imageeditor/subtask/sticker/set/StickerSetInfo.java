/*
 * Holds a sticker set's name, index, size and scale, plus a focused-board name derived by
 * appending "_focusedBoard", so "stars" becomes "stars_focusedBoard". A null name makes either
 * constructor path throw, because StringBuilder rejects null. create leaves index at -1, and
 * equality and hashing look only at the name.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set;

public final class StickerSetInfo
  implements StickerSetData
{
  public String name;
  public String focusedBoardName;
  public int index = -1;
  public int width;
  public int height;
  public float scale;

  public StickerSetInfo()
  {
  }

  public StickerSetInfo(String setName, int setIndex, int setWidth, int setHeight, float setScale)
  {
    name = setName;
	focusedBoardName = StickerSetInfo.toFocusedName(setName);
    index = setIndex;
    width = setWidth;
    height = setHeight;
    scale = setScale;
  }

  public static StickerSetInfo create(String setName, float globalScale, int setWidth, int setHeight)
  {
    StickerSetInfo info = new StickerSetInfo();
    info.name = setName;
    info.focusedBoardName = StickerSetInfo.toFocusedName(setName);
    info.scale = globalScale;
    info.width = setWidth;
    info.height = setHeight;
    return info;
  }

  private static String toFocusedName(String name)
  {
	  StringBuilder newString = new StringBuilder(name);
	  newString.append("_focusedBoard");
	  return newString.toString();
  }

  /**
   * Compares names by content, with a matching hashCode.
   */
  @Override
  public final boolean equals(Object other)
  {
	  if (!(other instanceof StickerSetInfo))
		  return false;
	  // Only names are compared, so two infos that differ only in index or size are equal.
	  String otherName = ((StickerSetInfo) other).name;
	  return name == null ? otherName == null : name.equals(otherName);
  }

  @Override
  public final int hashCode()
  {
	  return name == null ? 0 : name.hashCode();
  }
}
