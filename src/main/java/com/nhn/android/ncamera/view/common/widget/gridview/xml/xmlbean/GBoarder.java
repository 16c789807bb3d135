package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;

/**
 * 테두리 요소. 읽히는 값이 없는 빈 bean.
 */
public class GBoarder extends XmlNode {
}
