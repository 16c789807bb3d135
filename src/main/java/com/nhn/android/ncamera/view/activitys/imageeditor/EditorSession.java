/*
 * Process-wide holder of the editor's chosen frame, its sticker list and the selected sticker
 * index. getInstance creates it lazily under the class lock. After releaseInstance, the next
 * getInstance starts over with an empty list and selectedIndex -1.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;

import java.util.ArrayList;

/**
 *
 * 역할: 현재 Editor(이미지편집)에 대한 정보
 *
 * Editor가 멈추더라도 무조건 이 정보가 있으면 됨.
 *
 */
public final class EditorSession {

    private static EditorSession instance;

    // 프레임
    public FrameInfo frameInfo;

    // 스티커
    public ArrayList<StampItem> stickers = new ArrayList<StampItem>();

    // 스티커 선택관련
    public int selectedIndex = -1;

    private EditorSession() {

    }

    public static synchronized EditorSession getInstance() {
        if (instance == null) {
            instance = new EditorSession();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
        // A collection hint is requested even when no instance existed.
        System.gc();
    }

}
