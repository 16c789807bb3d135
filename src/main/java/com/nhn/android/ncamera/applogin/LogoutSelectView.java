/*
 * Inflates the logout selection layout into itself and keeps the delete checkbox, which
 * LogoutConfirmDialog reads when the user confirms.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;

/**
 * Logout 선택창 
 */
final class LogoutSelectView extends LinearLayout {
	final LogoutConfirmDialog dialog;
	
	View rootView = null;
	CheckBox deleteCheckBox = null;

	public LogoutSelectView(LogoutConfirmDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout directly, so the dialog can use
		// this view as its content.
		this.rootView = inflater.inflate(R.layout.nlogin_logout_select_view, this);
		this.deleteCheckBox = (CheckBox) this.rootView.findViewById(R.id.item_delete_checkbox);
	}
}
