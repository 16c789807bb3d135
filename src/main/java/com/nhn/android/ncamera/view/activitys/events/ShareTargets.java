package com.nhn.android.ncamera.view.activitys.events;

import android.content.ComponentName;
import android.content.Intent;

/**
 * 공유 타겟을 담당하는 클래스이다
 */
public final class ShareTargets {
    /**
     * Intent List
     */
    public static final Intent[] targets = {

            new Intent().setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity")),
            new Intent().setComponent(new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SplashActivity")),
            new Intent().setComponent(new ComponentName("com.nhn.android.band", "com.nhn.android.band.SplashActivity")),
            new Intent().setComponent(new ComponentName("com.nhn.android.blog", "com.nhn.android.blog.SplashActivity")),
            new Intent().setComponent(new ComponentName("com.nhn.android.navercafe", "com.nhn.android.navercafe.LauncherActivity")),
            new Intent().setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler")),
            new Intent().setComponent(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity")),
            new Intent().setComponent(new ComponentName("com.nhn.android.me2day", "com.nhn.android.me2day.MainShareActionActivity")),
            new Intent().setComponent(new ComponentName("com.kakao.story", "com.kakao.story.activity.SplashActivity")),
    };
}
