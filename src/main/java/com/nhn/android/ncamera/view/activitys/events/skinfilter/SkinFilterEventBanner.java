/*
 * Builds the skin filter event banner in code as a full-width image with a close icon on its right
 * edge. Only the close icon forwards taps, calling onAction on the listener stored by setListener;
 * taps on the banner image forward nothing. The listener is null until setListener runs, so each
 * tap checks it first.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.ncamera.R;

/** 스킨 필터 배너 */
public class SkinFilterEventBanner extends RelativeLayout {

	SkinFilterActionListener listener;

	public SkinFilterEventBanner(Context context) {
		this(context, null);
	}

	public SkinFilterEventBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkinFilterEventBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Clears any children so the banner image and close icon built here are the only views.
		removeAllViews();

		// 배너 영역 이벤트 리스너 설정
		RelativeLayout.LayoutParams banner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView bannerView = new ImageView(getContext());
		bannerView.setBackgroundResource(R.drawable.skin_filter_banner);
		bannerView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (listener != null) {
					// 배너 클릭 시에는 리스너를 읽기만 하고 별도 동작은 하지 않는다
					SkinFilterActionListener bannerListener = listener;
				}
			}
		});
		addView(bannerView, banner);

		// X 아이콘 설정
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams close = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// padding is 4 dp converted to pixels for the current screen and truncated, so at a
		// density of 2.0 it is 8 px; it serves here as the right margin and below as the icon's
		// padding.
		close.setMargins(0, 0, padding, 0);
		close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.addRule(RelativeLayout.CENTER_VERTICAL);

		ImageView closeView = new ImageView(getContext());
		closeView.setImageResource(R.drawable.skin_filter_banner_close);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction();
				}
			}
		});

		// 버튼 영역 넓히기
		closeView.setPadding(padding, padding, padding, padding);

		// The padding set above enlarges the icon's touch area while it stays anchored to the
		// parent's right edge and vertical centre.
		addView(closeView, close);
	}

	// 리스너 설정
	public final void setListener(SkinFilterActionListener listener) {
		this.listener = listener;
	}

}
