/*
 * Describes a rectangle of a texture both in pixels and as fractions of the texture's bounds, and
 * can unload that texture.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element;

import android.graphics.Rect;

/**
 * Texture의 특정 부분에 대한 참조. Texture의 면적은 0~1 로 나타낸다.
 */
public final class TextureRegion {

    /** x, y 의 (0~1)의 값으로 normalize 한다. */
    public final float left, right, top, bottom;
    public final int width, height;
    /** 이 region이 참조하는 texture. */
    public final Surface<?> texture;

    /**
     * Region along the top edge of the texture, starting at column x and row 0. For a 200x100
     * texture, x=50, width=100 and height=50 give left 0.25, right 0.75, top 0 and bottom 0.5.
     */
    public TextureRegion(final Surface<?> texture, final int x, final int width, final int height) {
        final Rect rect = texture.getBounds();

        this.texture = texture;
        this.left = (float) x / rect.width();
        this.top = (float) 0 / rect.height();
        this.right = (float) (x + width) / rect.width();
        this.bottom = (float) (0 + height) / rect.height();
        this.width = width;
        this.height = height;
    }

    /**
     * Same mapping for any rect. The texture bounds must be non-empty, because float division by
     * zero gives infinity or NaN rather than an error.
     */
    public TextureRegion(final Surface<?> texture, final Rect rect) {
        final Rect r = texture.getBounds();

        this.texture = texture;
        this.left = (float) rect.left / r.width();
        this.top = (float) rect.top / r.height();
        this.right = (float) (rect.left + rect.width()) / r.width();
        this.bottom = (float) (rect.top + rect.height()) / r.height();
        this.width = rect.width();
        this.height = rect.height();
    }

    /** 내부의 texture에 대한 자원을 해제한다. */
    public final void release() {
        // Any other region that references the same texture object loses it too.
        if (this.texture != null) {
            this.texture.unload();
        }
    }
}
