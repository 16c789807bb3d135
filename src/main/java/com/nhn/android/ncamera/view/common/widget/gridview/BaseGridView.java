/*
 * Loads a grid layout from an XML resource and keeps the root node built from it. Callers set info
 * and controller first. inflate deserializes the resource, releases any earlier node tree, and
 * asks the subclass factory to build a new tree. That tree then receives touches through
 * dispatchTouch until release drops it.
 */
package com.nhn.android.ncamera.view.common.widget.gridview;

import android.view.MotionEvent;

import com.nhn.android.ncamera.view.common.widget.gridview.polygon.GridElementFactory;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNodeListener;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlDeserializer;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;

import junit.framework.Assert;

/**
 * XML 리소스에서 읽은 view 모델을 가지고 있으며, 이를 기반으로 그리드 노드 계층을 생성하고 관리하는 기반 클래스.
 */
public abstract class BaseGridView<T extends GridViewHolder> implements PolygonNodeListener {

    /**
     * Root of the tree built by the last inflate. It is null before the first inflate and after
     * release.
     */
    public PolygonNode currentNode;
    /** 갱신 및 관리할 view hierarachy's view-model */
    protected GRootView rootView = null;
    public T controller = null;
    public GridViewInfo info = null;

    /** 객체 생성 메소드 */
    protected abstract GridElementFactory createFactory();

    /**
     * 리소스의 XML을 읽어 view 모델을 만들고, 이를 기반으로 뷰 계층의 객체를 생성한다.
     */
    public void inflate(final int resId) {
        // Both must be set before inflate, or junit Assert throws an AssertionFailedError. info
        // also supplies the context whose resources hold the XML.
        Assert.assertNotNull(this.info);
        Assert.assertNotNull(this.controller);

        final XmlNode root = XmlDeserializer.deserialize(this.info.getContext().getResources(), resId);
        Assert.assertNotNull(root);
        Assert.assertTrue(root instanceof GRootView);

        this.rootView = (GRootView) root;

        if (this.rootView != null) {
            // The old tree releases its resources before the new one replaces it. createFactory is
            // called again on every inflate.
            this.clearNode();
            this.currentNode = this.createFactory().createNode(this.rootView, this.info);
        }
    }

    public boolean dispatchTouch(final MotionEvent event) {
        // With no tree yet, the event is reported as handled so it goes no further.
        return this.currentNode == null ? true : this.currentNode.dispatchTouch(event);
    }

    private void clearNode() {
        if (this.currentNode != null) {
            this.currentNode.release();
            this.currentNode = null;
        }
    }

    public final PolygonNode getCurrentNode() {
        return this.currentNode;
    }

    public final void release() {
        this.clearNode();
    }
}
