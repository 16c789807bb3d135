package com.nhn.android.ncamera.view.activitys.events;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * 공유 아이템을 담당하는 데이터 타입이다
 */
public final class ShareItem {
    /**
     * ResolveInfo 객체
     */
    ResolveInfo info;
    /**
     * CharSequence label 변수
     */
    CharSequence label;
    /**
     * CharSequence 서브타이틀 변수
     */
    CharSequence subtitle;
    /**
     * Drawble 아이콘 객체
     */
    Drawable icon;
    /**
     * Intent 인던트 객체
     */
    Intent intent;

    /**
     * 생성자
     * @param ri {@link ResolveInfo}
     * @param label lavel 변수
     * @param subtitle 서브 타이틀 변수
     */
    ShareItem(ResolveInfo ri, CharSequence label, CharSequence subtitle) {
        this.info = ri;
        this.label = label;
        this.subtitle = subtitle;
        // Always null here, so getTargetIntent falls back to the adapter's base intent. The icon
        // stays null until first drawn.
        this.intent = null;
    }
}
