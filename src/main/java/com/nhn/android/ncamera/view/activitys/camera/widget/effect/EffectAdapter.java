/*
 * Lists the circle camera's effect names for a horizontal list and builds the matching color
 * matrix for each position. CircleView uses getEffect with the same positions for its circles.
 * Each row shows the name on a grey swatch that is itself tinted with that position's effect.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.effect;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;

/**
 * 원형 카메라의 효과 목록 어댑터입니다. {@link CircleView}의 원 하나하나가 같은 순서의 효과로 그려집니다.
 */
public final class EffectAdapter extends BaseAdapter {

    /** 효과 이름, 원형 카메라의 원 순서와 같습니다. */
    static final int[] NAMES = {
            R.string.camera_effect_original, R.string.camera_effect_mono, R.string.camera_effect_sepia,
            R.string.camera_effect_negative, R.string.camera_effect_warm, R.string.camera_effect_cool,
            R.string.camera_effect_contrast, R.string.camera_effect_faded, R.string.camera_effect_red,
            R.string.camera_effect_green, R.string.camera_effect_blue, R.string.camera_effect_bright };

    private final Context context;

    public EffectAdapter(Context context) {
        this.context = context;
    }

    /**
     * 위치의 효과를 색 행렬로 돌려줍니다.
     */
    static ColorMatrix getEffect(int position) {
        // Position 0, and any position outside 1 to 11, keeps the identity matrix, so the image is
        // unchanged.
        ColorMatrix m = new ColorMatrix();
        switch (position) {
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                m.setSaturation(0);
                // postConcat applies the tint after the greying: a grey of 100 becomes red 140,
                // green 120 and blue 80.
                m.postConcat(new ColorMatrix(new float[] { 1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0 }));
                break;
            case 3:
                // Each color channel becomes 255 minus itself, so 0 turns to 255 and 200 to 55;
                // alpha is kept.
                m.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
                break;
            case 4:
                // Red goes up 15 percent and blue down 15 percent; a red of 200 becomes 230.
                m.setScale(1.15f, 1.0f, 0.85f, 1);
                break;
            case 5:
                m.setScale(0.85f, 1.0f, 1.15f, 1);
                break;
            case 6:
                // Each channel becomes 1.5 times itself minus 64, so 128 stays 128, 200 goes to
                // 236 and 40 goes to -4, which clamps to 0.
                m.set(new float[] { 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0 });
                break;
            case 7:
                m.setSaturation(0.4f);
                // After partial greying, channels are pulled toward the middle: 0 becomes 40 and
                // 255 becomes 244.
                m.postConcat(new ColorMatrix(new float[] { 0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0 }));
                break;
            case 8:
                // Red is boosted by 40 percent, while green and blue are dimmed by 20 percent.
                m.setScale(1.4f, 0.8f, 0.8f, 1);
                break;
            case 9:
                m.setScale(0.8f, 1.4f, 0.8f, 1);
                break;
            case 10:
                m.setScale(0.8f, 0.8f, 1.4f, 1);
                break;
            case 11:
                // Adds 50 to every color channel.
                m.set(new float[] { 1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0 });
                break;
            default:
                break;
        }
        return m;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the effect's name as a string from the current resources.
        return context.getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView label;
        // A new row is a padded LinearLayout holding one centered white label on grey. A recycled
        // row is expected to have that shape, with its label as the first child.
        if (view == null) {
            // HorizontalListView's children are LinearLayouts holding one label each.
            LinearLayout layout = new LinearLayout(context);
            int padding = DensityUtil.dpToPx(context.getResources(), 8f);
            layout.setPadding(padding, padding, padding, padding);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFFFFFFFF);
            label.setBackgroundColor(0xFF808080);
            layout.addView(label);
            view = layout;
        } else {
            label = (TextView) ((LinearLayout) view).getChildAt(0);
        }
        label.setText(NAMES[position]);
        // The label's grey swatch shows the effect it stands for.
        label.getBackground().setColorFilter(new ColorMatrixColorFilter(getEffect(position)));
        return view;
    }
}
