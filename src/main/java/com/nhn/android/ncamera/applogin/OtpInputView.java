/*
 * Inflates the OTP entry layout into a LinearLayout and wires up its buttons. Pressing OK copies
 * the edit text into otpText and then calls the submit listener, so the listener reads the code
 * from that field. With no listener set, the press does nothing and otpText keeps its previous
 * value. The constructor fills the helper area with fixed guidance text.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;

/**
 * OTP 입력창
 */
public final class OtpInputView extends LinearLayout {
	private View rootView = null;
	private FrameLayout webPageButton = null;
	public EditText otpEditText = null;
	private ImageButton okButton = null;
	/**
	 * Must be set through setListener before OK has any effect.
	 */
	OtpSubmitListener listener = null;
	/**
	 * Starts empty and is refreshed only when OK is pressed with a listener present, so it can lag
	 * behind what is typed.
	 */
	public String otpText = "";

	/**
	 * 생성자
	 * 
	 * @param context 컨택스트
	 */
	public OtpInputView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(R.layout.nlogin_otp_input_view, this);
		
		this.webPageButton = (FrameLayout) this.rootView.findViewById(R.id.nlogin_otp_input_webpage);
		this.webPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// 별도 처리 없음
				}
			}
		});
		
		this.otpEditText = (EditText) this.rootView.findViewById(R.id.nlogin_otp_input_box);
		
		this.okButton = (ImageButton) this.rootView.findViewById(R.id.nlogin_otp_input_ok);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					otpText = otpEditText.getText().toString();
					listener.onSubmit();
				}
			}			
		});
		
		EditText helperMessage = (EditText) this.rootView.findViewById(R.id.nlogin_otp_input_help);
		helperMessage.setText("PC 네이버 홈(www.naver.com)을 방문하시면 \nOTP 로그인을 설정하거나 해지할 수 있습니다. \n\n스마트폰을 분실/변경했거나 네이버앱을 삭제했다면 \nOTP 로그인을 해지한 후 다시 이용해 주세요.");
	}

	/**
	 * 입력창에 포커스를 준다.
	 */
	public final void focusInput() {
		this.otpEditText.requestFocus();
	}
	
	public final void setListener(OtpSubmitListener listener) {
		this.listener = listener;
	}
}
