package com.nhn.android.ncamera.view.activitys.camera.widget.livefilter;

/**
 * 라이브 필터 Surface의 상태에 맞는 콜백 리스너입니다.
 */
public interface LiveFilterCallback {

    /**
     * SurfaceView가 생성되고 준비가 끝났을 경우
     */
    void onSurfaceReady();

    /**
     * SurfaceView가 이제 사라질 경우
     */
    void onSurfacePaused();
}
