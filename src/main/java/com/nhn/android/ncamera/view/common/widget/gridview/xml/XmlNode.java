package com.nhn.android.ncamera.view.common.widget.gridview.xml;

import android.content.res.Resources;

import com.nhn.android.ncamera.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * .xml 을 deserialize할 때 쓰이는 빈 클래스
 */
public abstract class XmlNode {
    /**
     * {@link XmlNode}를 계층구조로 가지고 있도록하는 리스트
     */
    protected ArrayList<XmlNode> list = new ArrayList<XmlNode>();

    /**
     * 자식이 있다면 list에 추가
     * 
     * @param element
     */
    public void addElement(XmlNode element) {
        list.add(element);
    }

    /**
     * 자식을 얻음
     * 
     * @return list
     */
    public List<XmlNode> getElements() {
        return list;
    }

    /**
     * {@link Resources}를 등록한다.
     */
    protected Resources mResources = null;

    /**
     * 리소스를 저장한다.
     * 
     * @param resources
     */
    public void setResources(Resources resources) {
        mResources = resources;
    }

    /**
     * dp값을 받아 px로 변환한다. "%"가 붙은 값은 음수로 돌려준다.
     * 
     * @param source
     * @return px값
     */
    protected int getValue(String source) {
        int value;
        // The checks run in this order, so a value containing "dp" is always treated as density
        // units.
        if (source.contains("dp")) {
            float dpValue = Float.valueOf(source.replace("dp", ""));

            // return device dependent sized value
            return DensityUtil.dpToPx(mResources, dpValue);
        } else if (source.contains("%")) {
            // Percent values are returned negated so callers can tell them from pixels; e.g. "50%"
            // gives -50. A plain number such as "12" is returned unchanged as px. Non-numeric text
            // throws NumberFormatException.
            value = Integer.valueOf(source.replace("%", "")) * -1;
        } else {
            value = Integer.valueOf(source);
        }

        return value;
    }

}
