/*
 * Implementations decide what each of a dialog's two buttons leads to.
 */
package com.nhn.android.ncamera.view.activitys.events;

/**
 * 공유 다이얼로그 리스너
 */
public interface EventDialogListener {
    /**
     * The two outcomes a dialog reports through the listener given to setDialogListener.
     */
    void onNegative();

    void onPositive();
}
