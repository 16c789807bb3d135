/*
 * Replaces the contents of the given title bar container with a single crop title image. It builds
 * a full-width RelativeLayout with a 13.33 dp left margin and places an ImageView with the crop
 * title drawable at its left edge, vertically centred.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.ncamera.R;

final class TitleBarRunnable implements Runnable {
    final CropFragment cropFragment;
    private final LinearLayout container;

    TitleBarRunnable(CropFragment cropFragment, LinearLayout container) {
        this.cropFragment = cropFragment;
        this.container = container;
    }

    public void run() {
        // Skipped when the fragment has no activity, because every view and the dp conversion use
        // it as context; the container is then left unchanged.
        if (cropFragment.getActivity() != null) {
            LinearLayout.LayoutParams titleBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 13.33 dp in pixels, truncated: at density 3 it is 39.99, giving a 39 px margin.
            titleBarLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.33f, cropFragment.getActivity().getResources().getDisplayMetrics());
            // Clearing first means running this again does not stack up title views.
            container.removeAllViews();
            container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            RelativeLayout layout = new RelativeLayout(cropFragment.getActivity());
            container.addView(layout, titleBarLayoutParams);
            RelativeLayout.LayoutParams titleImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView image = new ImageView(cropFragment.getActivity());
            image.setBackgroundResource(R.drawable.title_crop);
            layout.addView(image, titleImageLayoutParams);
        }
    }
}
