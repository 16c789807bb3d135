/*
 * Shows the signed-in account and lets the user log out. onCreate gets the shared login connection
 * and account manager and registers as a login event listener, which onDestroy removes again. It
 * fills in the id line and, when the login result carries a linked id, a highlighted notice.
 * Logout shows a spinner dialog and asks the account manager to log out. onLogout then closes the
 * dialog, returns RESULT_OK with the starting intent and finishes. The progressDialog field is
 * shared by the logout click, its back-key handler and both connection callbacks, which set it to
 * null after dismissing it.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginEventListener;
import com.nhn.android.naver.login.NaverLoginConnection;
import com.nhn.android.ncamera.R;

/**
 * 
 * <p>
 * NLoginInfoActivity<br>
 * User's Login Information Screen
 */
public class NLoginInfoActivity extends Activity implements LoginEventListener {
	
	private Button logoutButton;
    private TextView naverIdText;
    private EditText me2DayIdText;
    
    /**
     * Supplies the user id and the login result that are read below.
     */
    NaverLoginConnection loginConnection;
    LoginAccountManager accountManager = null;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loginConnection = NaverLoginConnection.getInstance(this);
        accountManager = LoginAccountManager.getBaseInstance();
        accountManager.addListener(this);
        
        // 화면의 타이틀 프레임을 없앤다.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 화면 방향을 수직 고정으로 한다
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 화면을 표시한다.
        setContentView(R.layout.nlogin_info_view);
        
        // Logout starts only when a user id is known; with none, the tap does nothing.
        logoutButton = (Button) findViewById(R.id.logoutBt);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loginConnection.getUserId() != null) {
                    progressDialog = new ProgressDialog(NLoginInfoActivity.this);
                    progressDialog.setMessage("로그아웃 중입니다.");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
                            // Back while the spinner is showing cancels the pending request and
                            // shows a cancel notice. Returning false lets the dialog handle the
                            // key as usual as well.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing()) {
                                loginConnection.cancelRequest();
                                Toast.makeText(NLoginInfoActivity.this, "로그아웃을 취소하였습니다.", Toast.LENGTH_SHORT).show(); 
                            }
                            return false;
                        }
                    });
                    progressDialog.show();
                    // The dialog is already showing when the request goes out, so the finish path
                    // can dismiss it.
                    accountManager.requestLogout();
                }
            }
        });

        naverIdText = (TextView)findViewById(R.id.naverId);
        String naverId = loginConnection.getUserId();
        // With no user id, the text view keeps its layout default.
        if ( naverId != null )
            naverIdText.setText(naverId);
        
        me2DayIdText = (EditText)findViewById(R.id.me2DayId);
        me2DayIdText.setVisibility(View.GONE);
        if (loginConnection.getLoginResult() != null) {
            // The login result's me2dayId is shown as the linked id; when it is null the line
            // stays hidden.
            String me2dayId = loginConnection.getLoginResult().me2dayId;
            if (me2dayId != null) {
                me2DayIdText.setVisibility(View.VISIBLE);
                String message = "미투데이 아이디 " +  me2dayId + " 와(과) 연동 중입니다.";
                me2DayIdText.setText(message);
                
                Spannable sText = (Spannable)me2DayIdText.getText();
                // The id starts after the 9-character prefix, so the spans cover exactly the id;
                // for id "abc" they run from 9 to 12. Changing the prefix text means changing this
                // offset. The cast works because an EditText returns an Editable, which is
                // Spannable.
                sText.setSpan(new ForegroundColorSpan(Color.rgb(38, 85, 144)), 9 , 9 + me2dayId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sText.setSpan(new RelativeSizeSpan(1.095f), 9 , 9 + me2dayId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    
    /**
     * Handles the two outcomes of a logout request. Both close the spinner and set it to null
     * first.
     */
    NaverLoginConnection.NaverLoginConnectionCB connectionCallback = new NaverLoginConnection.NaverLoginConnectionCB() {
        
        @Override
        public void DidFailConnection(boolean fromLocalError) {
            // 로그아웃 중 실패했을때
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
            progressDialog = null;
            
            // On failure the activity stays open and only a network error alert appears; its
            // button closes the alert.
            AlertDialog.Builder alert = new AlertDialog.Builder(NLoginInfoActivity.this);

            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle("네트워크 연결 오류");
            alert.setMessage("네트워크 문제로 로그아웃하지 못했습니다.");
            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog.hide();
                    }
                    progressDialog = null;
                    dialog.cancel();
                }
            });

            AlertDialog cancelAlert = alert.create();
            cancelAlert.show();
        }
        
        @Override
        public void DidFinishConnection(boolean clientState) {
            // 로그아웃이 끝났을때
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
            progressDialog = null;
            
            // The starting intent goes back with RESULT_OK, so the caller learns that logout
            // finished.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    };

    /**
     * Other login events need no action on this screen.
     */
    public void onLoginEvent(String state) {
    }

    public void onLoginStarted(int state) {
    }

    ProgressDialog progressDialog = null;

    public void onLogout(String state) {
        // Logout completion from the account manager takes the same path as a finished connection,
        // which closes this screen.
        connectionCallback.DidFinishConnection(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the shared account manager stops calling a destroyed activity.
        if (accountManager != null) {
            accountManager.removeListener(this);
        }
        super.onDestroy();
    }
}
