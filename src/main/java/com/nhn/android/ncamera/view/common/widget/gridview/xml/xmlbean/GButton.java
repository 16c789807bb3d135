/*
 * Bean filled from a button element's attributes, where each setter takes the raw attribute text
 * and stores it parsed. An absent attribute keeps its default: no type, gravity 0, visible.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;

/**
 * view 위의 버튼. type 은 "close"(카메라) 또는 "change"(편집기).<br>
 * gravity 비트: &3 == 3 가로 가운데, 2 오른쪽, 그 외 왼쪽 / &12 == 12 세로 가운데, 8 아래, 그 외 위.
 */
public class GButton extends XmlNode {

    private String type = null;
    private int gravity = 0;
    private boolean visible = true;

    public String getType() {
        return type;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setType(String value) {
        type = value;
    }

    public void setGravity(String value) {
        // Throws NumberFormatException for text that is not a decimal integer.
        gravity = Integer.parseInt(value);
    }

    public void setVisible(String value) {
        visible = Boolean.parseBoolean(value);
    }
}
