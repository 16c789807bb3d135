/*
 * Blank page that returns an empty View, letting the pager hold a page that has no tab of its own.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 *
 * 역할 : 빈 프레그먼트 Page에 활용(슬라이드 탭추가에 필요함)
 *
 */
public class PlaceholderFragment extends android.support.v4.app.Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
