/*
 * Bean for one polygon point. The setters parse the attribute text, and an absent coordinate stays
 * 0.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;

/**
 * 다각형의 한 점. 부모 영역(padding 안쪽)에 대한 퍼센트(0~100) 값.
 */
public class GPosition extends XmlNode {

    private float posX = 0;
    private float posY = 0;

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosX(String value) {
        // Throws NumberFormatException on text that is not a number.
        posX = Float.parseFloat(value);
    }

    public void setPosY(String value) {
        posY = Float.parseFloat(value);
    }
}
