/*
 * Adds to the StrokeStyle colors and pattern the LineEffect to apply, a title, a sort position,
 * free text and an image path. One object can therefore describe either a brush preset or a text
 * item.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

/**
 * 저장된 펜 스타일의 속성을 정의합니다.
 *
 */
public final class Sticker extends StrokeStyle {
  public LineEffect effect  = LineEffect.DEFAULT;  // LineEffect 를 기준으로 구성됩니다.
  public String     title   = "";
  public int        sortOrder = 0;
  public String     text = "";
    public String imagePath;

    public Sticker() {}

  public Sticker(LineEffect effect, String title, int sortOrder, int mainColor, int innerColor, int outerColor, int patternResId, String imagePath) {
    this.effect = effect;
    this.title = title;
    this.sortOrder = sortOrder;
    this.mainColor = mainColor;
    this.innerColor = innerColor;
    this.outerColor = outerColor;
    this.patternResId = patternResId;
    this.imagePath = imagePath;
  }
  
  /**
   * Only the text is set. The effect stays DEFAULT, the colors and pattern stay 0, and imagePath
   * stays null.
   */
  public Sticker(String text) {
	this.text = text;
  }
}
