package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;

/**
 * view의 다각형 영역. 자식은 {@link GPosition}만 가진다.
 */
public class GPolygon extends XmlNode {
}
