package com.nhn.android.ncamera.view.activitys.events;

/**
 * 공유 다이얼로그 리스너
 */
public interface ShareDialogListener {
    /**
     * The two outcomes a dialog reports through the listener given to setListener.
     */
    void onCancel();

    void onConfirm();
}
