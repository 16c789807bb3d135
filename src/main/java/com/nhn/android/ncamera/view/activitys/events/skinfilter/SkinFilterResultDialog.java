/*
 * Shows the skin filter event result dialog from an inflated layout with a positive and a cancel
 * button. The positive button calls onPositive and the cancel button calls onNegative on the
 * listener inherited from EventDialog, and both then dismiss the dialog.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.events.EventDialog;

/** 스킨 필터 이벤트 결과 */
public final class SkinFilterResultDialog extends EventDialog {

	View contentView;

	/**
	 * 생성자
	 * @param context App Context
	 */
	public SkinFilterResultDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater =
				(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.layout_event_skin_filter_result_dialog, null);

		// The layout must contain both button ids, since the findViewById results are used without
		// a null check.
		contentView.findViewById(R.id.opening_dialog_positive_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onPositiveClicked();
					}
				});

		contentView.findViewById(R.id.opening_dialog_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onCancelClicked();
					}
				});

		setContentView(contentView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}


	public final void onPositiveClicked() {
		if (listener != null) {
			listener.onPositive();
		}
		dismiss();
	}
	
	/**
	 * Cancel is reported as onNegative; with no listener set, the dialog is still dismissed.
	 */
	public final void onCancelClicked() {
		if (listener != null) {
			listener.onNegative();
		}
		dismiss();
	}

}
