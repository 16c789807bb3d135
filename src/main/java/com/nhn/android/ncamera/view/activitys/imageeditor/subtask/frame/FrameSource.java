/*
 * Holds where a full frame image comes from, either a drawable resource id or a file path. clone
 * is Object's field-by-field copy, so the clone shares the same path string.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import java.io.Serializable;

/**
 * 원본 프레임 이미지 정보: a bundled drawable (resId) or, when filePath is not empty, an image file.
 */
public class FrameSource implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  public String filePath;

  private int resId;

  public FrameSource(int resId) {
    this.resId = resId;
    this.filePath = "";
  }

  /**
   * Only filePath is set here, so resId stays at its default 0, the same id the no-frame entry in
   * FrameSubtask uses.
   */
  public FrameSource(String filePath) {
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
