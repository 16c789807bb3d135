/*
 * Shows the skin filter event confirmation dialog from an inflated layout and forwards button
 * presses to the listener inherited from EventDialog. The positive button reports onPositive,
 * while the negative and cancel buttons both report onNegative, and each path then dismisses the
 * dialog. The never-show-again checkbox state is read on demand from the same content view.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.events.EventDialog;

/** 스킨 필터 이벤트 확인 */
public final class SkinFilterConfirmDialog extends EventDialog {

	/**
	 * Assigned only in onCreate, and isNeverShowAgainChecked reads through it, so that method must
	 * be called after the dialog has been created.
	 */
	View contentView;

	/**
	 * 생성자.
	 * 
	 * @param context
	 *            App Context
	 */
	public SkinFilterConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_event_skin_filter_confirm_dialog, null);
		contentView.findViewById(R.id.opening_dialog_positive_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPositiveClicked();
			}
		});

		contentView.findViewById(R.id.opening_dialog_negative_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNegativeClicked();
			}
		});

		// Cancel reuses the negative path, so the listener cannot tell a cancel from a negative
		// choice.
		contentView.findViewById(R.id.opening_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNegativeClicked();
			}
		});

		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The listener may be null; the dialog is dismissed either way.
	 */
	public final void onPositiveClicked() {
		if (listener != null) {
			listener.onPositive();
		}
		dismiss();
	}

	public final void onNegativeClicked() {
		if (listener != null) {
			listener.onNegative();
		}
		dismiss();
	}

	public final boolean isNeverShowAgainChecked() {
		CheckBox checkbox = (CheckBox) contentView.findViewById(R.id.opening_dialog_never_seen);
		// A layout without the checkbox counts as unchecked.
		return checkbox == null ? false : checkbox.isChecked();
	}
}
