/*
 * Builds the login form from a layout: an ID bar, a password bar, a captcha panel with its own
 * input bar, a warning panel, auto-login and optional simple-login checkboxes, and link buttons,
 * with outcomes reported to one SimpleLoginListener. Key, text and item events from the three
 * NLoginSearchBar instances come back through the SearchBarListener methods, where Enter moves the
 * keyboard from field to field and, on the password bar, submits. submitLogin checks ID, then
 * password, then captcha (only while the captcha panel is visible), and either toasts and
 * refocuses the first empty field or calls listener.onBack(). The simple-login checkbox stays
 * enabled only while auto-login is checked, a rule applied in both setAutoLogin and
 * onCheckedChanged.
 */
package com.nhn.android.ncamera.applogin;

import android.app.AlertDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;

public class NLoginSimpleBaseView  extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchBarListener 
{
    private ScrollView scrollView;
    private NLoginWarningView warningView;
    private NLoginCaptchaView captchaView;
    private NLoginKeyboardView keyboardView;
    NLoginSearchBar idInputBar;
    private NLoginSearchBar pwInputBar;
    private NLoginSearchBar captchaInputBar;
    private Button loginButton;
    private LinearLayout searchIdButton;
    private LinearLayout searchPwButton;
    private LinearLayout joinButton;
    private Button helpButton;
    private CheckBox autoLoginBox;
    private LinearLayout simpleLoginCheckButton;
    private TextView simpleLoginCheckTitle;
    private TextView simpleLoginCheckText;
    CheckBox simpleLoginBox;
    /**
     * Receives every outcome of the form; until setListener is called, clicks, checkbox changes
     * and a successful submit produce no callback, though validation toasts still appear.
     */
    SimpleLoginListener listener;
    
    public NLoginSimpleBaseView(Context context) {
        super(context);
        initView();
    }

    public NLoginSimpleBaseView(Context context, AttributeSet attrs){  
        super(context, attrs);  
        initView();
    }
    
    /**
     * Called from both constructors; the listener fields below are instance initializers, which
     * run before the constructor body, so they are already set when this passes them to the child
     * views.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.nlogin_simple_base_view, this, true);
        ScrollView view = (ScrollView)findViewById(R.id.scrollView);
        // Calling clearFocus on the scroll view drops focus from whichever field inside it holds
        // it, so touching the form away from a field unfocuses input; returning false leaves the
        // touch for normal scrolling.
        view.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.clearFocus();
                return false;
            }
        });
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        warningView = (NLoginWarningView)findViewById(R.id.warningView);
        captchaView = (NLoginCaptchaView)findViewById(R.id.captchaView);
        captchaView.setListener(captchaListener);
        keyboardView = (NLoginKeyboardView)findViewById(R.id.keyboardView);
        keyboardView.setListener(keyboardListener);
        idInputBar = (NLoginSearchBar)findViewById(R.id.idInputbar);
        idInputBar.setSearchListener(this);
        idInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
        idInputBar.setHint("네이버 아이디");
        pwInputBar = (NLoginSearchBar)findViewById(R.id.pwInputbar);
        pwInputBar.setSearchListener(this);
        pwInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
        pwInputBar.setHint("네이버 비밀번호");
        pwInputBar.resetStyle();
        // The captcha bar belongs to captchaView rather than this layout, but gets the same
        // listener so its Enter and text events arrive here too.
        captchaInputBar = captchaView.getInputBar();
        captchaInputBar.setSearchListener(this);
        captchaInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
        captchaInputBar.setHint("문자입력");
        loginButton = (Button)findViewById(R.id.loginBt);
        loginButton.setOnClickListener(this);
        searchIdButton = (LinearLayout)findViewById(R.id.searchIdBt);
        searchIdButton.setOnClickListener(this);
        searchPwButton = (LinearLayout)findViewById(R.id.searchPwBt);
        searchPwButton.setOnClickListener(this);
        joinButton = (LinearLayout)findViewById(R.id.joinBt);
        joinButton.setOnClickListener(this);
        helpButton = (Button)findViewById(R.id.helpBt);
        helpButton.setOnClickListener(this);
        autoLoginBox = (CheckBox)findViewById(R.id.autologinBox);
        autoLoginBox.setOnCheckedChangeListener(this);
        
        // The simple-login group is optional in the layout; when the checkbox is missing, the
        // title, text and check-button fields stay null, and later code only touches them inside a
        // simpleLoginBox null check.
        simpleLoginBox = (CheckBox)findViewById(R.id.simpleloginBox);
        if(simpleLoginBox != null) {
            simpleLoginBox.setOnCheckedChangeListener(this);
            
            simpleLoginCheckTitle = (TextView)findViewById(R.id.nlogin_simple_base_check_title);
            simpleLoginCheckText = (TextView)findViewById(R.id.nlogin_simple_base_check_text);
            simpleLoginCheckButton = (LinearLayout)findViewById(R.id.nlogin_simple_base_check_button);
            // The check button is clickable only while the checkbox is disabled (see
            // setAutoLogin), so a tap explains in a dialog that the keep-login setting must be
            // chosen before simple login.
            simpleLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    if(!simpleLoginBox.isEnabled()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setMessage(String.format("로그인 유지 설정을 먼저 선택하신 후 간편 로그인 설정 선택이 가능합니다."));
                        dialog.setPositiveButton("확인", null);
                        dialog.setTitle("간편 로그인 설정");
                        dialog.show();
                    }
                }
            });
        }
    }
    
    
    /**
     * Looks each bar up again, reapplies its listener, IME action and hint, and puts the cursor
     * after any existing text, e.g. with "abc" entered it goes to 3. A bar is refreshed only if
     * its field was already set; the captcha bar is left as is.
     */
    public final void resetInputBars() {
        if(idInputBar != null) {
            idInputBar = (NLoginSearchBar)findViewById(R.id.idInputbar);
            idInputBar.setSearchListener(this);
            idInputBar.setImeAction(EditorInfo.IME_ACTION_NEXT);
            idInputBar.setHint("네이버 아이디");
            String text = idInputBar.getText();
            if(text != null) {
                idInputBar.setCursorPosition(text.length());    
            }
        }
        
        if(pwInputBar != null) {
            pwInputBar = (NLoginSearchBar)findViewById(R.id.pwInputbar);
            pwInputBar.setSearchListener(this);
            pwInputBar.setImeAction(EditorInfo.IME_ACTION_GO);
            pwInputBar.setHint("네이버 비밀번호");
            pwInputBar.resetStyle();
            String text = pwInputBar.getText();
            if(text != null) {
                pwInputBar.setCursorPosition(text.length());    
            }
        }
    	
	} 
    
    /**
     * The first empty field wins: with ID "a" and an empty password, code 1 is shown and the
     * password bar gets focus. Captcha text is required only while captchaView is VISIBLE, so
     * showWarning, which hides it, drops that check. On success nothing is passed; the values
     * remain readable through getLoginId, getPassword and getCaptcha.
     */
    public final void submitLogin() {
        String id = idInputBar.getText();
        String password = pwInputBar.getText();
        String captcha = captchaInputBar.getText();
        if(id == null || id.length() == 0) {
            showLoginMessage(0);
        } else if(password == null || password.length() == 0) {
            showLoginMessage(1);
        } else if(captchaView.getVisibility() == View.VISIBLE) {
            if(captcha == null || captcha.length() == 0) {
                showLoginMessage(2);
            } else if(listener != null) {
                listener.onBack();
            }
        } else if(listener != null) {
            listener.onBack();
        }
    }
    
    /**
     * Hides the keyboard for each bar that has focus; each check is independent. Run before moving
     * focus elsewhere and before submitting.
     */
    final void clearInputFocus() {
        if(idInputBar.hasFocus()) {
            idInputBar.setKeyboardVisible(false);
        }
        if(pwInputBar.hasFocus()) {
            pwInputBar.setKeyboardVisible(false);
        }
        if(captchaInputBar.hasFocus()) {
            captchaInputBar.setKeyboardVisible(false);
        }        
    }
    
    /**
     * setChecked calls onCheckedChanged only when the state actually changes, so the enable state
     * is also applied here directly to cover a repeated value or a missing listener.
     */
    public final void setAutoLogin(boolean flag) {
        if(autoLoginBox != null) {
            autoLoginBox.setChecked(flag);  
            if(simpleLoginBox != null) {
                if (flag){
                    simpleLoginBox.setEnabled(true);
                    simpleLoginBox.setClickable(true);
                    simpleLoginCheckTitle.setEnabled(true);
                    simpleLoginCheckText.setEnabled(true);
                    // The overlay button turns unclickable while the checkbox is usable, so its
                    // explanatory dialog only appears when simple login is locked.
                    simpleLoginCheckButton.setClickable(false);
                    } else {
                        simpleLoginBox.setEnabled(false);
                        simpleLoginBox.setClickable(false);
                        simpleLoginCheckTitle.setEnabled(false);
                        simpleLoginCheckText.setEnabled(false);
                        simpleLoginCheckButton.setClickable(true);
                    }
            }
            
        }
    }
    
    /**
     * If the state changes, setChecked triggers onCheckedChanged, which reports it through
     * listener.onVisible.
     */
    public final void setSimpleLogin(boolean flag) {
        if ( simpleLoginBox != null ) {
            simpleLoginBox.setChecked(flag);
        }
    }
    
    /**
     * Returns false when the layout has no simple-login checkbox.
     */
    public final boolean isSimpleLogin() {
        if ( simpleLoginBox != null ) {
            return simpleLoginBox.isChecked();
        }
        return false;
    }
    
    public final boolean isAutoLogin() {
        if(autoLoginBox != null) {
            return autoLoginBox.isChecked();    
        }
        return false;
    }    

    public final void setListener(SimpleLoginListener listener) {
        this.listener = listener;
    }

    
    public final String getLoginId() {
        if(idInputBar != null) {
            return idInputBar.getText();    
        }
        return null;
    }

    
    /**
     * A null ID is ignored and leaves the current text; an empty string is written through.
     */
    public final void setId(String id) {
        if(id != null && idInputBar != null) {
            idInputBar.setText(id);
        }
    }

    
    public final String getPassword() {
        if(pwInputBar != null) {
            return pwInputBar.getText();    
        }
        return null;        
    }

    
    public final void setPassword(String pw) {
        if(pw != null && pwInputBar != null) {
            pwInputBar.setText(pw);
        }
    }

    
    /**
     * A null key is ignored, as in setId and setPassword.
     */
    public final void setCaptcha(String key) {
        if(key != null && captchaInputBar != null) {
            captchaInputBar.setText(key);
        }
    }


    
    public final String getCaptcha() {
        if(captchaInputBar != null) {
            return captchaInputBar.getText();
        } 
        return null;
    }

    /**
     * Type codes match showLoginMessage: 0 ID, 1 password, 2 captcha, any other value falls back
     * to ID. Keyboards of other bars are hidden first, and the chosen bar shows its keyboard
     * immediately.
     */
    private void focusInputBar(int type) {
        clearInputFocus();
        switch(type) {
        case 0:
            if(idInputBar != null) {
                idInputBar.requestFocus();
                idInputBar.setKeyboardVisible(true);
            }
            break;
        case 1:
            if(pwInputBar != null) {
                pwInputBar.requestFocus();
                pwInputBar.setKeyboardVisible(true);
            }
            break;
        case 2:
            if(captchaInputBar != null) {
                captchaInputBar.requestFocus();
                captchaInputBar.setKeyboardVisible(true);
            }
            break;
        default:
            if(idInputBar != null) {
                idInputBar.requestFocus();
                idInputBar.setKeyboardVisible(true);
            }

        }
    }

    /**
     * Uses the same type codes as focusInputBar but leaves other bars untouched and shows the
     * keyboard with a delay.
     */
    public final void focusAndSelectInput(int type) {
        switch(type) {
        case 0:
            if(idInputBar != null) {
                idInputBar.requestFocus();
                idInputBar.showKeyboardDelayed();
            }
            break;
        case 1:
            if(pwInputBar != null) {
                pwInputBar.requestFocus();
                pwInputBar.showKeyboardDelayed();
            }
            break;
        case 2:
            if(captchaInputBar != null) {
                captchaInputBar.requestFocus();
                captchaInputBar.showKeyboardDelayed();
            }
            break;
        default:
            if(idInputBar != null) {
                idInputBar.requestFocus();
                idInputBar.showKeyboardDelayed();
            }
        }
    }    
    
    /**
     * Showing the warning hides the captcha panel, which also removes the captcha requirement in
     * submitLogin; scrolling to 0,0 brings the warning at the top into view.
     */
    public final void showWarning(String title, String message) {
        if(warningView != null) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setTitle(title);
            warningView.setMessage(message);
        }
        if(captchaView != null) {
            captchaView.setVisibility(View.GONE);
        }
        scrollView.smoothScrollTo(0, 0);
    }

    
    /**
     * A null bitmap is ignored and leaves the panel as it was; once visible, submitLogin requires
     * captcha text.
     */
    public final void showCaptcha(Bitmap bitmap) {
        if(bitmap != null) {
            captchaView.setVisibility(View.VISIBLE);
            captchaView.setCaptchaImage(bitmap);
        }
    }
    
    /**
     * Only the ID bar becoming empty (null or "") triggers onReset; password and captcha text
     * changes are not reported.
     */
    @Override
    public final void onTextChanged(NLoginSearchBar bar, String word) {
        if(bar != null && listener != null) {
            if(bar == idInputBar) { 
                if(word == null || word.length() == 0) {
                    listener.onReset();
                }
            }
        }
    }

    
    /**
     * Item id 1 on the ID bar counts as a reset; other ids and other bars are ignored.
     */
    @Override
    public final void onItemSelected(NLoginSearchBar bar, int id) {
        if(listener != null && bar == idInputBar) {
            if(id == 1) {
                listener.onReset();
            }
        }
    }
    
    
    /**
     * Only Enter key-down is handled, so one press acts once and the key-up passes through. Enter
     * on ID moves to password, on captcha moves back to ID, and on password submits. Returning
     * false lets the bar keep its own key handling.
     */
    @Override
    public final boolean onKeyEvent(NLoginSearchBar bar, KeyEvent event) {
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            clearInputFocus();
            if(bar == idInputBar) {
                pwInputBar.setKeyboardVisible(true);
            } else if(bar == captchaInputBar) {
                idInputBar.setKeyboardVisible(true);
            } else if(bar == pwInputBar) {
                // submitLogin runs 500 ms later on the UI thread through this view's message
                // queue, after the keyboards above have been told to hide.
                postDelayed(new Runnable() {
                    
                    @Override
                    public final void run() {
                        submitLogin();
                    }
                }, 500);
            }
        }
        return false;
    }    

    /**
     * Link buttons map to onError codes 0 find ID, 1 find password, 2 join, 3 help. With no
     * listener, even the login button does nothing, so no validation toast appears.
     */
    @Override
    public void onClick(View v) {
        if(listener != null) {
            if(v == searchIdButton) {
                listener.onError(0);
            } else if(v == searchPwButton) {
                listener.onError(1);
            } else if(v == joinButton) {
                listener.onError(2);
            } else if(v == helpButton) {
                listener.onError(3);
            } else if(v == loginButton) {
                clearInputFocus();
                submitLogin();
            }
        }
    }

    /**
     * Auto-login changes go to onEnabled and simple-login changes to onVisible. The checkbox
     * enable state is updated here only when a listener is set; setAutoLogin applies it
     * regardless.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(listener != null) {
            if(buttonView == autoLoginBox) {
                listener.onEnabled(isChecked);
                if(simpleLoginBox != null) {
                    if (isChecked){
                        simpleLoginBox.setEnabled(true);
                        simpleLoginBox.setClickable(true);
                        simpleLoginCheckTitle.setEnabled(true);
                        simpleLoginCheckText.setEnabled(true);
                        simpleLoginCheckButton.setClickable(false);
                    } else {
                        simpleLoginBox.setEnabled(false);
                        simpleLoginBox.setClickable(false);
                        simpleLoginCheckTitle.setEnabled(false);
                        simpleLoginCheckText.setEnabled(false);
                        simpleLoginCheckButton.setClickable(true);
                    }
                }
            } else if(buttonView == simpleLoginBox) {
                listener.onVisible(isChecked);
            }
        }
        
    }


    /**
     * Codes 0 to 2 also move focus to the matching field; code 5 only toasts. Any other code
     * leaves message null, so nothing is shown.
     */
    private void showLoginMessage(int error) {
        String message = null;
        switch(error) {
            case 5:
                message = "로그인을 취소하였습니다.";
                break;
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
        }
        if(message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }    
    
    /**
     * Forwards the captcha panel's retry request to listener.onClear.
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
     * Hides every bar's keyboard when the keyboard view reports it is finished.
     */
    FinishListener keyboardListener = new FinishListener() {
        
        @Override
        public final void onFinished() {
            clearInputFocus();
        }
    };    
}
