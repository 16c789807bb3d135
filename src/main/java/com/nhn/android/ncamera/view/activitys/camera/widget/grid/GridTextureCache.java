/*
 * Maps a fixed set of keys to drawable resources and decodes each into a TextureRegion on its
 * first request, keeping it in a static map; the synchronized lookup lets any thread ask.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;

import java.util.HashMap;

/**
 * 그리드에 쓰이는 버튼, 아이콘 텍스쳐를 "R.raw.camera_grid.이름" 키로 돌려준다.<br>
 * 키마다 drawable/camera_grid_이름 을 한 번 읽어 두고 같은 텍스쳐를 돌려준다.
 */
public final class GridTextureCache {

    private static final String PREFIX = "R.raw.camera_grid.";

    private static final HashMap<String, Integer> RESOURCES = new HashMap<String, Integer>();

    /**
     * Filled lazily by getTexture, while RESOURCES is only written in the static block.
     */
    private static final HashMap<String, TextureRegion> textures = new HashMap<String, TextureRegion>();

    static {
        RESOURCES.put(PREFIX + "camera_normal", R.drawable.camera_grid_camera_normal);
        RESOURCES.put(PREFIX + "camera_press", R.drawable.camera_grid_camera_press);
        RESOURCES.put(PREFIX + "close_normal", R.drawable.camera_grid_close_normal);
        RESOURCES.put(PREFIX + "btn_chage", R.drawable.camera_grid_btn_chage);
    }

    private GridTextureCache() {
    }

    /**
     * @return 키의 텍스쳐, 모르는 키면 null
     */
    public static synchronized TextureRegion getTexture(String key) {
        TextureRegion region = textures.get(key);
        // A region whose texture was released (its bitmap recycled) is decoded again.
        if (region != null && ((BitmapTexture) region.texture).getBitmap() != null) {
            return region;
        }

        final Integer resId = RESOURCES.get(key);
        // Keys outside the four listed return null without decoding anything.
        if (resId == null) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(Controller.getInstance().getResources(), resId);
        // A failed decode is not cached, so the next call tries again.
        if (bitmap == null) {
            return null;
        }
        // Built with no GridViewInfo; the same region object is returned to every caller of this
        // key.
        region = new TextureRegion(new BitmapTexture(null, bitmap), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        textures.put(key, region);
        return region;
    }
}
