/*
 * Holds where a frame thumbnail comes from, either a drawable resource id or a file path. clone is
 * Object's field-by-field copy, so the clone shares the same path string.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import java.io.Serializable;

/**
 * 프레임 썸네일 정보: a bundled drawable (resId) or, when filePath is not empty, an image file.
 */
public class FrameThumbnail implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  public String filePath;

  private int resId;

  public FrameThumbnail(int resId) {
    this.resId = resId;
    this.filePath = "";
  }

  /**
   * Only filePath is set here, so resId keeps its default 0.
   */
  public FrameThumbnail(String filePath) {
    this.filePath = filePath;
  }

  public final int getResId() {
    return resId;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
