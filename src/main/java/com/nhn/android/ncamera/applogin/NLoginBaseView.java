/*
 * Builds the login form. It inflates its layout and wires the id, password and captcha input bars,
 * the buttons and the auto-login box to itself as their listener. User actions are forwarded to a
 * LoginCallback set through setListener. validateAndLogin requires a non-empty id, then a
 * password, then captcha text only while the captcha panel is visible, and calls onLoginRequested
 * only if all of these pass. A failed check goes through showMessage, which shows a toast and
 * moves focus to the bar that failed. The captcha refresh button and the keyboard helper panel
 * call back into this view through the two listener fields.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;

public class NLoginBaseView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchBarListener {

    private ScrollView scrollView;
    private NLoginWarningView warningView;
    private NLoginCaptchaView captchaView;
    private NLoginKeyboardView keyboardView;
    
    public CheckBox autoLoginBox;

    NLoginSearchBar idInputBar;

    private NLoginSearchBar passwordInputBar;

    private NLoginSearchBar captchaInputBar;

    private Button loginButton;

    private LinearLayout searchIdButton;
    private LinearLayout searchPwButton;
    private LinearLayout joinButton;
    private Button helpButton;
    
    /**
     * Holds the last value passed to setAutoLogin. Toggling the box by hand does not change it,
     * because onCheckedChanged only forwards the value to the callback.
     */
    public boolean autoLogin = false;
    
    /**
     * Null until setListener is called. Every place that forwards to it checks for null first, so
     * actions are dropped while it is unset.
     */
    LoginCallback listener;

    /**
     * Given to the captcha view, which calls clear() when its refresh button is tapped. That asks
     * the callback to load a new captcha image.
     */
    RetryListener captchaRefreshListener = new RetryListener() {
        @Override
        public final void clear() {
            if (listener != null) {
                listener.loadCaptchaImage();
            }
        }
    };

    /**
     * Given to the keyboard helper view, which calls onFinished() after every tap on its tabs. The
     * soft keyboard of the focused bar is then hidden.
     */
    FinishListener keyboardListener = new FinishListener() {
        @Override
        public final void onFinished() {
            hideInputKeyboards();
        }
    };

    public NLoginBaseView(Context context) {
        super(context);
        initViews();
    }

    public NLoginBaseView(Context context, AttributeSet attrset) {
        super(context, attrset);
        initViews();
    }

    /**
     * Each constructor calls this before anything else, because every view field is assigned here
     * from the inflated layout. Inflating with attachToRoot true makes this view the parent, so
     * findViewById reaches the children directly.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nlogin_base_view, this, true);
       
        ((ScrollView) findViewById(R.id.scrollView)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // ViewGroup.clearFocus clears the focused descendant, so touching the scroll area
                // takes focus off whichever input bar had it. Returning false lets the touch still
                // scroll.
                v.clearFocus();
                return false;
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
       
        warningView = (NLoginWarningView) findViewById(R.id.warningView);
        captchaView = (NLoginCaptchaView) findViewById(R.id.captchaView);
        captchaView.setListener(captchaRefreshListener);

        keyboardView = (NLoginKeyboardView) findViewById(R.id.keyboardView);
        keyboardView.setListener(keyboardListener);

        idInputBar = (NLoginSearchBar) findViewById(R.id.idInputbar);
        idInputBar.setSearchListener(this);
        // Next on the id bar. Go on the password bar, where Enter starts the login check in
        // onKeyEvent.
        idInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
        idInputBar.setHint("네이버 아이디");

        passwordInputBar = (NLoginSearchBar) findViewById(R.id.pwInputbar);
        passwordInputBar.setSearchListener(this);
        passwordInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
        passwordInputBar.setHint("네이버 비밀번호");
        passwordInputBar.resetStyle();
        
        // The captcha bar belongs to the captcha view's own layout, so it is taken from that view
        // instead of being looked up here.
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

        autoLoginBox = (CheckBox) findViewById(R.id.autologinBox);
        autoLoginBox.setOnCheckedChangeListener(this);
    }

    /**
     * Looks up the id and password bars again, reapplies listener, IME action and hint, and moves
     * each cursor to the end of its text; for text "abc" the cursor goes to 3. A bar is redone
     * only if it was set before, and the captcha bar is left as it is.
     */
    public final void reinitInputBars() {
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

        if (passwordInputBar != null) {
            passwordInputBar = (NLoginSearchBar) findViewById(R.id.pwInputbar);
            passwordInputBar.setSearchListener(this);
            passwordInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
            passwordInputBar.setHint("네이버 비밀번호");
            passwordInputBar.resetStyle();

            String text = passwordInputBar.getText();
            if (text != null) {
                passwordInputBar.setCursorPosition(text.length());
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. An empty or null id gives message
     * 0, then the password gives 1, then empty captcha text gives 2. The captcha text is checked
     * only while its panel is visible, so a hidden panel's bar is ignored.
     */
    public final void validateAndLogin() {
        String idtext = idInputBar.getText();
        String ptext = passwordInputBar.getText();
        String captext = captchaInputBar.getText();

        if (idtext == null || idtext.length() == 0) {
            showMessage(0);
            
        } else if (ptext == null || ptext.length() == 0) {
            showMessage(1);
        }

        else if (captchaView.getVisibility() == View.VISIBLE) {
            if (captext == null || captext.length() == 0) {
                showMessage(2);
            } else if (listener != null) {
                listener.onLoginRequested();
            }
        } 
        
        else if (listener != null) {
            listener.onLoginRequested();
        }
    }

    /**
     * Hides the soft keyboard of whichever bar has focus. Relies on initViews having set all three
     * bars.
     */
    final void hideInputKeyboards() {
        if (idInputBar.hasFocus()) {
            idInputBar.setKeyboardVisible(false);
        }
        if (passwordInputBar.hasFocus()) {
            passwordInputBar.setKeyboardVisible(false);
        }
        if (captchaInputBar.hasFocus()) {
            captchaInputBar.setKeyboardVisible(false);
        }
    }

    /**
     * setChecked fires onCheckedChanged when the state actually changes, so the callback also
     * hears the new value. With no box, nothing is stored.
     */
    public final void setAutoLogin(boolean isAutoLogin) {
        if (autoLoginBox != null) {
        	autoLoginBox.setChecked(isAutoLogin);
        	autoLogin = isAutoLogin;
        }
    }

    public final void setListener(LoginCallback callback) {
        listener = callback;
    }

    public final String getLoginId() {
        return (idInputBar != null) ? idInputBar.getText() : null;
    }

    /**
     * A null id leaves the bar unchanged instead of clearing it.
     */
    public final void setId(String id) {
        if (id != null && idInputBar != null) {
            idInputBar.setText(id);
        }
    }

    public final String getPassword() {
        return (passwordInputBar != null) ? passwordInputBar.getText() : null;
    }

    public final void setPassword(String password) {
        if (password != null && passwordInputBar != null) {
            passwordInputBar.setText(password);
        }
    }

    public final void setCaptchaText(String captchaText) {
        if (captchaText != null && captchaInputBar != null) {
            captchaInputBar.setText(captchaText);
        }
    }

    public final String getCaptchaText() {
        return (captchaInputBar != null) ? captchaInputBar.getText() : null;
    }

    /**
     * Hides any open keyboard first, then focuses the chosen bar and shows its keyboard at once. 0
     * is the id bar, 1 the password bar, 2 the captcha bar, and any other value falls back to the
     * id bar.
     */
    private void focusInputBar(int field) {
        hideInputKeyboards();

        switch (field) {
            case 0:
                if (idInputBar != null) {
                    idInputBar.requestFocus();
                    idInputBar.setKeyboardVisible(true);
                }
                break;
            case 1:
                if (passwordInputBar != null) {
                    passwordInputBar.requestFocus();
                    passwordInputBar.setKeyboardVisible(true);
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

    /**
     * Uses the same field numbers as focusInputBar. Here the keyboard comes up through the bar's
     * delayed path, and no keyboard is hidden first.
     */
    public final void selectInputBar(int field) {
        switch (field) {
            case 0:
                if (idInputBar != null) {
                    idInputBar.requestFocus();
                    idInputBar.showKeyboardDelayed();
                }
                break;
            case 1:
                if (passwordInputBar != null) {
                    passwordInputBar.requestFocus();
                    passwordInputBar.showKeyboardDelayed();
                }
                break;
            case 2:
                if (captchaInputBar != null) {
                    captchaInputBar.requestFocus();
                    captchaInputBar.showKeyboardDelayed();
                }
                break;
            default:
                if (idInputBar != null) {
                    idInputBar.requestFocus();
                    idInputBar.showKeyboardDelayed();
                }
                break;
        }
    }

    /**
     * Showing a warning hides the captcha panel, which also turns off the captcha check in
     * validateAndLogin. Scrolling to the top brings the warning into view.
     */
    public final void showWarning(String title, String text) {
        if (warningView != null) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setTitle(title);
            warningView.setMessage(text);
        }

        if (captchaView != null) {
            captchaView.setVisibility(View.GONE);
        }

        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * A null bitmap leaves the panel as it was. Otherwise the panel becomes visible, which makes
     * captcha text required on the next login attempt.
     */
    public final void showCaptcha(Bitmap bitmap) {
        if (bitmap != null) {
            captchaView.setVisibility(View.VISIBLE);
            captchaView.setCaptchaImage(bitmap);
        }
    }

    @Override
    public final void onTextChanged(NLoginSearchBar searchBar, String text) {
        if (searchBar == null || listener == null) {
            return;
        }
        if (searchBar == idInputBar) {
            if (text == null || text.length() == 0) {
                listener.clearLastLoginId();
            }
        }
    }

    @Override
    public final void onItemSelected(NLoginSearchBar searchBar, int index) {
        if (listener == null) {
            return;
        }
        if (searchBar == idInputBar && index == 1) {
            listener.clearLastLoginId();
        }
    }

    @Override
    public final boolean onKeyEvent(NLoginSearchBar searchBar, KeyEvent e) {
        // Acts only on Enter key-down, so the key-up of the same press is not handled again. Enter
        // in the id bar shows the password keyboard, and Enter in the captcha bar shows the id
        // keyboard. Enter in the password bar schedules the login check. The method returns false
        // in every case.
        if (e != null && e.getKeyCode() == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_DOWN) {
            hideInputKeyboards();

            if (searchBar == idInputBar) {
                passwordInputBar.setKeyboardVisible(true);
                
            } else if (searchBar == captchaInputBar) {
                idInputBar.setKeyboardVisible(true);
                
            } else if (searchBar == passwordInputBar) {
            	
                // The check runs on this view's message queue 500 ms after the key press, after
                // the keyboards were asked to hide.
                postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        validateAndLogin();
                    }
                }, 500);
                
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no callback every click is ignored, including the login button.
        if (listener == null) {
            return;
        }

        // Each link button maps to a fixed help page index, 0 to 3 in this order. The login button
        // instead hides the keyboards and runs the checks.
        if (v == searchIdButton) {
            listener.openHelpPage(0);
        } else if (v == searchPwButton) {
            listener.openHelpPage(1);
        } else if (v == joinButton) {
            listener.openHelpPage(2);
        } else if (v == helpButton) {
            listener.openHelpPage(3);
        } else if (v == loginButton) {
            hideInputKeyboards();
            
            validateAndLogin();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards every change of the box to the callback, whether it came from the user or from
        // setAutoLogin.
        if (listener != null) {
        	listener.setAutoLogin(isChecked);
        }
    }

    /**
     * Codes 0 to 2 show a prompt and move focus to the id, password or captcha bar. Code 5 only
     * shows a cancel notice, and any other code shows nothing.
     */
    public final void showMessage(int errorType) {
        String message = null;
        switch (errorType) {
            case 0:
                message = "아이디를 입력해 주세요";
                focusInputBar(0);
                break;
            case 1:
                message = "비밀번호를 입력해 주세요";
                focusInputBar(1);
                break;
            case 2:
                message = "이미지 문자를 입력해 주세요";
                focusInputBar(2);
                break;
            case 5:
                message = "로그인을 취소하였습니다.";
                break;
        }

        if (null != message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
