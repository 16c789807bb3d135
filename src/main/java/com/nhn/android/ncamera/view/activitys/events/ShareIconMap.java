/*
 * Maps the package names of known share apps to their drawable resource ids, filled once in a
 * static block. getIconResource returns the mapped id, or 0 when the id is null, empty or absent
 * from the map.
 */
package com.nhn.android.ncamera.view.activitys.events;

import android.text.TextUtils;

import com.nhn.android.ncamera.R;

import java.util.HashMap;

/**
 * 공유매핑맵
 */
public final class ShareIconMap {
    /**
     * HashMap
     */
    private static final HashMap<String, Integer> iconMap;

    static {
        iconMap = new HashMap<String, Integer>();
        iconMap.put("jp.naver.line.android", R.drawable.icon_line);
        iconMap.put("com.kakao.talk", R.drawable.icon_kakaotalk);
        iconMap.put("com.nhn.android.band", R.drawable.icon_band);
        iconMap.put("com.nhn.android.blog", R.drawable.icon_blog);
        iconMap.put("com.nhn.android.navercafe", R.drawable.icon_cafe);
        iconMap.put("com.facebook.katana", R.drawable.icon_facebook);
        iconMap.put("com.twitter.android", R.drawable.icon_twitter);
        iconMap.put("com.nhn.android.me2day", R.drawable.icon_metoday);
        iconMap.put("com.kakao.story", R.drawable.icon_kakaostory);
    }

    /**
     * 주어진 id에 해당하는 아이콘을 반환한다
     */
    public static int getIconResource(String id) {
        // Checking containsKey first avoids unboxing a null Integer that get would return for an
        // unknown id.
        return TextUtils.isEmpty(id) || !iconMap.containsKey(id) ? 0 : iconMap.get(id);
    }
}
