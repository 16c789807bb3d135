package com.nhn.android.ncamera.view.common.widget.gridview.element;

import android.graphics.Rect;

/**
 * texture와 같은 그리기 자원을 표현하기 위한 인터페이스.
 */
public interface Surface<T> {

    public void load();

    public void unload();

    /**
     * TextureRegion divides by this rect's width and height, so it must not be empty.
     */
    public Rect getBounds();

}
