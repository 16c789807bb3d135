/*
 * Callback that NoticeManager fires once when its notice sequence ends, then drops.
 */
package com.nhn.android.navernotice;

public interface FinishListener {
    void onFinished();
}
