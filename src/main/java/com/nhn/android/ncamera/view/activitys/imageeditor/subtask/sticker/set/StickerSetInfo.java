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

  /**
   * The focused board name is always derived from the set name by appending "_focusedBoard".
   */
  public StickerSetInfo(String setName, int setIndex, int setWidth, int setHeight, float setScale)
  {
    name = setName;
	focusedBoardName = StickerSetInfo.toFocusedName(setName);
    index = setIndex;
    width = setWidth;
    height = setHeight;
    scale = setScale;
  }

  /**
   * index keeps its default of -1 here, unlike the full constructor.
   */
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
   * Compares names by reference, not by content, and no matching hashCode is defined.
   */
  @Override
  public final boolean equals(Object other)
  {
	  return other instanceof StickerSetInfo
			  && ((StickerSetInfo) other).name == name;
  }
}
