package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import java.io.Serializable;

/**
 * 스탬프 정보를 담는 VO
 */
public class StampBounds implements Serializable {
    
    /**
     * 스탬프 왼쪽 좌표
     */
    public int left = 0;
    
    /**
     * 스탬프 위쪽 좌표
     */
    public int top = 0;
    
    /**
     * 스탬프 오른쪽 좌표
     */
    public int right = 0;
    
    /**
     * 스탬프 아래 좌표
     */
    public int bottom = 0;

    /**
     * All four edges start at zero.
     */
    public StampBounds() {
    }
}
