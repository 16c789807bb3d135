/*
 * Bean filled from a view element's attributes. Each setter parses the raw text, sizes through the
 * inherited getValue and colours through Color.parseColor. Values whose setter is never called
 * keep their field defaults.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

import android.graphics.Color;
import android.graphics.Rect;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;

/**
 * 그리드의 한 칸(view). 자식으로 {@link GPolygon} 하나와 {@link GButton}들을 가진다.<br>
 * padding, margin 은 "12dp", "5%"(음수로 저장), "12"(px) 형식을 받는다.
 */
public class GView extends XmlNode {

    private int id = -1;
    private final Rect padding = new Rect();
    private final Rect margin = new Rect();
    /**
     * 0 is the fully transparent ARGB value, so an element without a colour attribute stays
     * transparent.
     */
    private int backgroundColor = 0;
    private int boarderColor = 0;
    private float boarderWidth = 0;
    private boolean isEnabled = true;

    public int getId() {
        return id;
    }

    public void setId(String value) {
        id = Integer.parseInt(value);
    }

    /**
     * 호출마다 새 Rect를 돌려준다. (PolygonNode가 받은 Rect를 바꾼다)
     */
    public Rect getPadding() {
        return new Rect(padding);
    }

    public Rect getMargin() {
        return new Rect(margin);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBoarderColor() {
        return boarderColor;
    }

    public float getBoarderWidth() {
        return boarderWidth;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setPadding(String value) {
        // Sets all four sides. Later setters overwrite earlier ones, so a side setter called
        // before this is lost and one called after it wins.
        int v = getValue(value);
        padding.set(v, v, v, v);
    }

    public void setPaddingLeft(String value) {
        padding.left = getValue(value);
    }

    public void setPaddingTop(String value) {
        padding.top = getValue(value);
    }

    public void setPaddingRight(String value) {
        padding.right = getValue(value);
    }

    public void setPaddingBottom(String value) {
        padding.bottom = getValue(value);
    }

    public void setMargin(String value) {
        int v = getValue(value);
        margin.set(v, v, v, v);
    }

    public void setMarginLeft(String value) {
        margin.left = getValue(value);
    }

    public void setMarginTop(String value) {
        margin.top = getValue(value);
    }

    public void setMarginRight(String value) {
        margin.right = getValue(value);
    }

    public void setMarginBottom(String value) {
        margin.bottom = getValue(value);
    }

    public void setBackgroundColor(String value) {
        // Accepts forms such as #RRGGBB and #AARRGGBB and throws IllegalArgumentException on text
        // it cannot parse.
        backgroundColor = Color.parseColor(value);
    }

    public void setBoarderColor(String value) {
        boarderColor = Color.parseColor(value);
    }

    public void setBoarderWidth(String value) {
        // Goes through getValue like padding, so a percentage width is stored negative as well.
        boarderWidth = getValue(value);
    }

    public void setIsEnabled(String value) {
        // Any text other than "true", ignoring case, disables the view.
        isEnabled = Boolean.parseBoolean(value);
    }
}
