/*
 * Builds the login form for adding an account. It inflates its layout, wires the ID, password and
 * captcha input bars and the buttons, and reports user actions to a LoginViewListener.
 * validateAndLogin checks the fields in order and signals a submit through onBack. showWarning and
 * showCaptcha switch between the warning panel and the captcha panel, and the owning activity
 * drives them from login results. Keyboard Enter handling moves input from the ID field to the
 * password field, and from the password field to a delayed submit.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;

public class NLoginSimpleAddIdView extends LinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchBarListener {
	/**
	 * May be null; every callback that uses it checks first.
	 */
	LoginViewListener listener;
	NLoginSearchBar idInputBar;
	private NLoginSearchBar pwInputBar;
	private NLoginSearchBar captchaInputBar;
	private Button loginButton;
	private Button helpButton;
	private LinearLayout searchIdButton;
	private LinearLayout searchPwButton;
	private LinearLayout joinButton;
	private NLoginWarningView warningView;
	private NLoginCaptchaView captchaView;
	private ScrollView scrollView;
	private NLoginKeyboardView keyboardView;

	public NLoginSimpleAddIdView(Context context) {
		super(context);
		initViews();
	}

	public NLoginSimpleAddIdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.nlogin_add_view, this, true);

		ScrollView scroolView = (ScrollView) findViewById(R.id.scrollView);
		// 터치된 뷰의 포커스를 해제한다
		scroolView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.clearFocus();
				return false;
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		warningView = (NLoginWarningView) findViewById(R.id.warningView);
		captchaView = (NLoginCaptchaView) findViewById(R.id.captchaView);
		captchaView.setListener(captchaListener);
		keyboardView = (NLoginKeyboardView) findViewById(R.id.keyboardView);
		keyboardView.setListener(keyboardListener);

		idInputBar = (NLoginSearchBar) findViewById(R.id.idInputbar);
		idInputBar.setSearchListener(this);
		idInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
		idInputBar.setHint("네이버 아이디");
		pwInputBar = (NLoginSearchBar) findViewById(R.id.pwInputbar);
		pwInputBar.setSearchListener(this);
		pwInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
		pwInputBar.setHint("네이버 비밀번호");
		pwInputBar.resetStyle();
		// The captcha input bar belongs to captchaView and is obtained from it, not by ID lookup.
		captchaInputBar = captchaView.getInputBar();
		captchaInputBar.setSearchListener(this);
		captchaInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
		captchaInputBar.setHint("문자입력");
		loginButton = (Button) findViewById(R.id.loginBt);
		loginButton.setOnClickListener(this);
		searchIdButton = (LinearLayout) findViewById(R.id.searchIdBt);
		searchIdButton.setOnClickListener(this);
		searchPwButton = (LinearLayout) findViewById(R.id.searchPwBt);
		searchPwButton.setOnClickListener(this);
		joinButton = (LinearLayout) findViewById(R.id.joinBt);
		joinButton.setOnClickListener(this);
		helpButton = (Button) findViewById(R.id.helpBt);
		helpButton.setOnClickListener(this);
	}

	/**
	 * Looks each bar up again by ID and reapplies its listener, IME action and hint, then puts the
	 * cursor at the end of the current text. A bar that was never set up is skipped.
	 */
	public final void reloadInputBars() {
		if (idInputBar != null) {
			idInputBar = (NLoginSearchBar) findViewById(R.id.idInputbar);
			idInputBar.setSearchListener(this);
			idInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
			idInputBar.setHint("네이버 아이디");
			String text = idInputBar.getText();
			if (text != null) {
				idInputBar.setCursorPosition(text.length());
			}
		}

		if (pwInputBar != null) {
			pwInputBar = (NLoginSearchBar) findViewById(R.id.pwInputbar);
			pwInputBar.setSearchListener(this);
			pwInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
			pwInputBar.setHint("네이버 비밀번호");
			pwInputBar.resetStyle();
			String text = pwInputBar.getText();
			if (text != null) {
				pwInputBar.setCursorPosition(text.length());
			}
		}
	}

	/**
	 * Checks run in order: ID, then password, then captcha, the last only while the captcha panel
	 * is visible. The first empty field gets a toast and focus. For example, ID "a" with an empty
	 * password shows error 1, focuses the password bar, and never reaches onBack.
	 */
	public final void validateAndLogin() {
		String id = idInputBar.getText();
		String pw = pwInputBar.getText();
		String captcha = captchaInputBar.getText();

		if (id == null || id.length() == 0) {
			showErrorToast(0);
		} else if (pw == null || pw.length() == 0) {
			showErrorToast(1);
		} else if (captchaView.getVisibility() == View.VISIBLE) {
			if (captcha == null || captcha.length() == 0) {
				showErrorToast(2);
			} else {
				if (listener != null) {
					listener.onBack();
				}
			}
		} else if (listener != null) {
			listener.onBack();
		}
	}

	/**
	 * Hides the soft keyboard for whichever bar currently has focus.
	 */
	final void clearInputFocus() {
		if (idInputBar.hasFocus()) {
			idInputBar.setKeyboardVisible(false);
		}

		if (pwInputBar.hasFocus()) {
			pwInputBar.setKeyboardVisible(false);
		}

		if (captchaInputBar.hasFocus()) {
			captchaInputBar.setKeyboardVisible(false);
		}
	}

	public final void setListener(LoginViewListener listener) {
		this.listener = listener;
	}

	public final String getLoginId() {
		return idInputBar != null ? idInputBar.getText() : null;
	}

	public final String getPassword() {
		return pwInputBar != null ? pwInputBar.getText() : null;
	}

	public final void setPassword(String pass) {
		// A null argument is ignored; an empty string is what clears the field.
		if (pass != null && pwInputBar != null) {
			pwInputBar.setText(pass);
		}
	}

	public final void setCaptchaInput(String captcha) {
		if (captcha != null && captchaInputBar != null) {
			captchaInputBar.setText(captcha);
		}
	}

	public final String getCaptchaInput() {
		return captchaInputBar != null ? captchaInputBar.getText() : null;
	}

	/**
	 * Field 0 is the ID bar, 1 the password bar and 2 the captcha bar. Any other value falls back
	 * to the ID bar.
	 */
	private void focusField(int field) {
		clearInputFocus();

		switch (field) {
		case 0:
			if (idInputBar != null) {
				idInputBar.requestFocus();
				idInputBar.setKeyboardVisible(true);
			}
			break;
		case 1:
			if (pwInputBar != null) {
				pwInputBar.requestFocus();
				pwInputBar.setKeyboardVisible(true);
			}
			break;
		case 2:
			if (captchaInputBar != null) {
				captchaInputBar.requestFocus();
				captchaInputBar.setKeyboardVisible(true);
			}
			break;
		default:
			if (idInputBar != null) {
				idInputBar.requestFocus();
				idInputBar.setKeyboardVisible(true);
			}
			break;
		}
	}

	public final void focusIdInput() {
		if (idInputBar != null) {
			idInputBar.requestFocus();
			// Uses a delayed keyboard show rather than setKeyboardVisible.
			idInputBar.showKeyboardDelayed();
		}
	}

	/**
	 * Showing the warning hides the captcha panel and scrolls back to the top, so both panels
	 * never show together through this method.
	 */
	public final void showWarning(String title, String msg) {
		if (warningView != null) {
			warningView.setVisibility(View.VISIBLE);
			warningView.setTitle(title);
			warningView.setMessage(msg);
		}

		// hide captcha
		if (captchaView != null) {
			captchaView.setVisibility(View.GONE);
		}

		scrollView.smoothScrollTo(0, 0);
	}

	public final void showCaptcha(Bitmap bmp) {
		// A null bitmap leaves the captcha panel as it was.
		if (bmp != null) {
			captchaView.setVisibility(View.VISIBLE);
			captchaView.setCaptchaImage(bmp);
		}
	}

	@Override
	public final void onTextChanged(NLoginSearchBar bar, String text) {
		// Emptying the ID field tells the listener, and the activity resets the last logged-in ID.
		if (bar != null && listener != null && bar == idInputBar
				&& (text == null || text.length() == 0)) {
			listener.onAction();
		}
	}

	@Override
	public final void onItemSelected(NLoginSearchBar bar, int action) {
		if (listener != null && bar == idInputBar
				&& action == 1) {
			listener.onAction();
		}
	}

	@Override
	public final boolean onKeyEvent(NLoginSearchBar bar, KeyEvent event) {
		// Only Enter key-down is handled. Enter on the ID bar moves the keyboard to the password
		// bar, and Enter on the captcha bar moves it back to the ID bar. Enter on the password bar
		// submits after 500 ms. Returning false leaves the event unconsumed.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			clearInputFocus();

			if (bar == idInputBar) {
				pwInputBar.setKeyboardVisible(true);
			} else if (bar == captchaInputBar) {
				idInputBar.setKeyboardVisible(true);
			} else if (bar == pwInputBar) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						validateAndLogin();
					}
				}, 500);
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v == searchIdButton) {
				listener.onResultCode(0);
			} else if (v == searchPwButton) {
				listener.onResultCode(1);
			} else if (v == joinButton) {
				listener.onResultCode(2);
			} else if (v == helpButton) {
				listener.onResultCode(3);
			} else if (v == loginButton) {
				// The login button hides the keyboard first, then runs the same validation as
				// Enter on the password bar.
				clearInputFocus();
				validateAndLogin();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (listener != null) {
			listener.onToggle(isChecked);
		}
	}

	/**
	 * Codes 0 to 2 also focus the matching field, while 5 and 7 only show a toast. Any other code
	 * shows nothing.
	 */
	private void showErrorToast(int error) {
		String msg = null;

		switch (error) {
		case 0:
			msg = "아이디를 입력해 주세요";
			focusField(0);
			break;
		case 1:
			msg = "비밀번호를 입력해 주세요";
			focusField(1);
			break;
		case 2:
			msg = "이미지 문자를 입력해 주세요";
			focusField(2);
			break;
		case 7:
			msg = "인증실패하였습니다.";
			break;
		case 5:
			msg = "로그인을 취소하였습니다.";
			break;
		default:
			break;
		}

		if (msg != null) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A captcha refresh is forwarded as onClear, and the activity fetches a new image with its
	 * next key.
	 */
	RetryListener captchaListener = new RetryListener() {
		@Override
		public final void clear() {
			if(listener != null) {
				listener.onClear();
			}
		}
	};
	/**
	 * When the keyboard view finishes, the soft keyboard is hidden for the focused bar.
	 */
	FinishListener keyboardListener = new FinishListener() {
		@Override
		public final void onFinished() {
			clearInputFocus();
		}
	};


}
