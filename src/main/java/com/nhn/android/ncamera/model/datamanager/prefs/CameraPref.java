/*
 * Stores camera settings in the "pref_key_camera" file: flash mode, grid guide and self-shooting
 * flags, facing camera id, picture size and the storage directory. Picture width and height live
 * under two separate keys and are returned together as a Rect.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public final class CameraPref extends BasePref {
    CameraPref(Context context) {
        super(context, "pref_key_camera");
    }

    // 선택된 플래쉬 모드.
    private static final String KEY_FLASH_MODE          = "key_flash_mode";
    private static final String KEY_GRID_GUIDE_MODE     = "key_grid_guide_mode";
    private static final String KEY_SELF_SHOOTER_PHOTO_MODE = "key_self_shooting_photo_mode";
    // 프론트 카메라냐 백 카메라냐
    private static final String KEY_CAMERA_ID = "key_camera_id";
    // 사진 사이즈
    private static final String KEY_PICTURE_SIZE_WIDTH = "key_picture_size_width";
    private static final String KEY_PICTURE_SIZE_HEIGHT = "key_picture_size_height";
    
    private static final String KEY_STORAGE_PATH = "key_storage_path";

    /**
     * 저장할 이미지 크기 설정 (둘 다 양수일 때만 저장)
     * 
     * @param width
     *            가로
     * @param height
     *            세로
     */
    public final void setPictureSize(int width, int height) {
        // A zero or negative dimension drops the whole call, so width and height are always
        // updated together.
        if (width > 0 && height > 0) {
            setInt(KEY_PICTURE_SIZE_WIDTH, width);
            setInt(KEY_PICTURE_SIZE_HEIGHT, height);
        }
    }

    public final Rect getPictureSize() {
        int width = getInt(KEY_PICTURE_SIZE_WIDTH, 1280);
        int height = getInt(KEY_PICTURE_SIZE_HEIGHT, 960);
        // The origin is 0,0 and the size sits at the right and bottom edges, so width() and
        // height() return the stored sizes. The defaults are 1280 by 960 until a size is saved.
        return new Rect(0, 0, width, height);
    }

    /**
     * 플래쉬 모드 설정
     */
    public final void setFlashMode(String flashMode) {
        setString(KEY_FLASH_MODE, flashMode);
    }

    /**
     * 플래쉬 모드 get
     */
    public final String getFlashMode() {
        // Defaults to the Camera.Parameters off mode until a mode is saved.
        return getString(KEY_FLASH_MODE, Parameters.FLASH_MODE_OFF);
    }

    public final void setGridGuideMode(boolean useGridGuide) {
        setBoolean(KEY_GRID_GUIDE_MODE, useGridGuide);
    }

    public final boolean isGridGuideMode() {
        return getBoolean(KEY_GRID_GUIDE_MODE);
    }

    public final void setSelfShootingPhotoMode(boolean useSelfShooter) {
        setBoolean(KEY_SELF_SHOOTER_PHOTO_MODE, useSelfShooter);
    }

    public final boolean isSelfShootingPhotoMode() {
        return getBoolean(KEY_SELF_SHOOTER_PHOTO_MODE);
    }

    public final int getCameraId() {
        // Defaults to the back-facing camera.
        return getInt(KEY_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
    }
    
    public final void setCameraId(int id) {
        setInt(KEY_CAMERA_ID, id);
    }
    
    public final void setStoragePath(String path) {
        this.setString(KEY_STORAGE_PATH, path);
    }

    public final String getStoragePath() {
        // An empty string means no path has been saved; SettingsManager.onUpgrade checks for this
        // and fills in a default directory.
        return getString(KEY_STORAGE_PATH, "");
    }
}
