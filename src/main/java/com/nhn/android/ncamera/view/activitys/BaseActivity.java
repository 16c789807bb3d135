/*
 * Registers the activity with the application Controller on create and resume, applies a saved
 * display brightness while the activity is in the foreground, and calls onStarted() once per
 * resume, after the window first gains focus or after 350 ms, whichever comes first. onUpdate
 * hides the managed progress spinner for any data other than upload progress and then passes the
 * data to onDataUpdated. showCommonError turns a failed operation into an alert. onActivityResult
 * copies login state from the shared LoginAccountManager into LoginPref for request codes 3, 4 and
 * 5, and starts a background NDrive lookup when the user's data is not cached.
 */
package com.nhn.android.ncamera.view.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.NaverPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.xmlbean.LoginResult;
import com.nhn.android.ncamera.ndrive.NdriveLoginHelper;
import com.nhn.android.ncamera.service.NCServiceBinder;
import com.nhn.android.ncamera.a.PathStore;
import com.nhn.android.ncamera.view.common.helper.ErrorMessages;
import com.nhn.android.ncamera.view.dialog.SpinnerProgressDialog;
import com.nhncorp.android.sacommons.lcs.LCSRequestSuperActivity;

public class BaseActivity extends LCSRequestSuperActivity {
	/**
	 * True from onStop until the next onResume; subclasses read it through isStopped().
	 */
	private boolean stopped = false;
	/**
	 * Ensures message 1 leads to onStarted() only once per resume; onResume resets it, and either
	 * the focus path or the handler sets it.
	 */
	private boolean focusHandled = false;
	/**
	 * Window brightness captured in onResume and put back in onPause; a negative value tells the
	 * window to follow the system brightness.
	 */
	public float originalBrightness = -1;

    public SettingsManager dataManager = null;

    /**
     * Never assigned in this class; showCommonError calls it only when it is non-null.
     */
    public NCServiceBinder serviceBinder = null;

	// message 1 calls onStarted() once the activity is shown
	Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// Set here as well, so a focus gain after the 350 ms timer has already fired does
				// not post message 1 a second time.
				focusHandled = true;
				if (!isFinishing())
					onStarted();
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("BaseActivity", "broadcast baseactivity onCreate()");
        ServerConfig.init(getApplicationContext());
        ServerConfig.load(getApplicationContext());

        // Fetched once per instance, using the application context rather than the activity.
        if(dataManager == null) {
            dataManager = SettingsManager.getInstance(getApplicationContext());
        }

        // requestWindowFeature must run before any content view is set, so subclasses have to call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // clear the foreground of the content frame
        View windowFrame = getWindow().findViewById(android.R.id.content);
        // Removes the window's content overlay drawable; the instanceof check leaves any other
        // kind of root view untouched.
        if (windowFrame instanceof FrameLayout) {
            ((FrameLayout)windowFrame).setForeground(null);
        }

        // The cast assumes the application class is Controller; any other application class throws
        // ClassCastException here.
        Controller controller = (Controller)getApplicationContext();
        controller.setCurrentActivity(this);
        controller.onActivityCreated();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("BaseActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();

        // Registered again on each resume, so the controller tracks whichever subclass returned to
        // the foreground last.
        Controller.getInstance().setCurrentActivity(this);

        Logger.info("BaseActivity", "onResume : " + this.getClass());
		stopped = false;
		focusHandled = false;

        // Captured before the override below, so onPause can restore the value the window had
        // before.
        originalBrightness = this.getWindow().getAttributes().screenBrightness;

        // The stored setting is divided by 100, so 60 gives 0.6f; a stored value of 0 or less
        // leaves the window brightness unchanged.
        if (SettingsManager.getInstance(this).getNaverPref().getDisplayBrightness() > 0) {
            setScreenBrightness(SettingsManager.getInstance(this).getNaverPref().getDisplayBrightness() / 100.0f);
        }
		// Fallback for when focus never arrives: message 1 fires after 350 ms unless
		// onWindowFocusChanged has already posted it.
		handler.sendEmptyMessageDelayed(1, 350);
	}

    /**
     * Writes screenBrightness (0 to 1, or negative for the system default) into this window's
     * attributes only.
     */
    public final void setScreenBrightness(float brightness) {
        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        mywindow.setAttributes(lp);
    }

	protected void onStarted()
	{
        Logger.debug("BaseActivity", "onStarted");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);

        Logger.debug("BaseActivity", "onWindowFocus = " + hasFocus);

		// On the first focus gain since resume, the delayed message is cancelled and replaced by
		// an immediate one, so onStarted runs once and without the delay.
		if (!focusHandled && hasFocus)
		{
			focusHandled = true;
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
        Logger.info("BaseActivity", "onPause : " + this.getClass());

        setScreenBrightness(originalBrightness);
		// Cancels a delayed start that is still pending, so onStarted cannot run while the
		// activity is paused.
		handler.removeMessages(1);
		super.onPause();
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Logger.info("BaseActivity", "onStop");
        stopped = true;
        super.onStop();
    }

	public final boolean isStopped()
	{
		return stopped;
	}

    public static void doNothing() {
    }

    public final void onUpdate(Object data) {
        Logger.info("BaseActivity", "onUpdate: " + data);

        // Upload progress keeps the spinner up; any other data, LoginResult included, removes it.
        if (!(data instanceof UploadProgress)) {
            hideProgress();
        }

        if (data instanceof LoginResult) {
            LoginResult result = (LoginResult)data;
            Logger.debug("BaseActivity", "message : " + result.getMessage());

            Intent broadcast = new Intent("LOGIN.NOTI");
            // A message that contains SUCCESS anywhere, for example with text before or after it,
            // is reduced to exactly SUCCESS; any other message is kept as it is.
            if (result.getMessage().contains("SUCCESS")) {
                broadcast.putExtra("loginStatus", "SUCCESS");
            } else {
                broadcast.putExtra("loginStatus", result.getMessage());
            }
        }

        // Called for every data type, after the progress handling above.
        onDataUpdated(data);
    }

    public void onDataUpdated(Object data) {
    }

    public final void showCommonError(int opcode, Object sharedData, Object txData, Object errorInfo) {
        Logger.error("BaseActivity", "common Error" + opcode);
        Logger.error("BaseActivity", "common sharedData" + sharedData);
        Logger.error("BaseActivity", "common txData" + txData);
        Logger.error("BaseActivity", "common errorInfo" + errorInfo);

        // No dialog is built on a finishing activity, and pending transactions are left alone in
        // that case.
        if (isFinishing()) {
            return;
        }


        if (serviceBinder != null) {
            try {
                serviceBinder.terminatePendingTransactions();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        hideProgress();

        String message = null;
        // A String in txData is shown as it is; anything else, including null, is replaced by the
        // string that ErrorMessages maps from the opcode.
        if (txData instanceof String) {
            message = (String)txData;
        } else {
            message = getResources().getString(ErrorMessages.getErrorStringId(opcode));
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(
                    final DialogInterface dialog,
                    final int keyCode, final android.view.KeyEvent event) {
                // Returning false lets back cancel the dialog; every other key is consumed, so the
                // button is the only other way to close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                return true;
            }
        });

        dialog.create().show();
    }
    public final Controller getController() {
        return (Controller)getApplicationContext();
    }

    /**
     * Keys for the managed spinners built in onCreateDialog; showDialog with one of these ids
     * creates the dialog the first time.
     */
    private static final int DIALOG_ID_PROGRESS = 76465;
    private static final int		DIALOG_ID_PROGRESS_CANCELABLE	= 76466;
    private static final int		DIALOG_ID_PROGRESS_DIMMED	= 76467;

    @Override
    protected Dialog onCreateDialog(int id) {
        SpinnerProgressDialog dialog;
        // PROGRESS uses the default constructor, CANCELABLE passes false, and DIMMED passes false
        // and also calls setDimmed; any other id goes to super.
        switch(id) {
            case DIALOG_ID_PROGRESS:
                dialog = new SpinnerProgressDialog(this);
                dialog.setOnDismissListener(dismissListener);
                break;
            case DIALOG_ID_PROGRESS_CANCELABLE:
                dialog = new SpinnerProgressDialog(this, false);
                dialog.setOnDismissListener(dismissListener);
                break;
            case DIALOG_ID_PROGRESS_DIMMED:
                dialog = new SpinnerProgressDialog(this, false);
                dialog.setOnDismissListener(dismissListener);
                dialog.setDimmed();
                break;
            default:
                Logger.debug("BaseActivity", "onCreateDialog() DIALOG_ID_PROGRESS !!");
                return super.onCreateDialog(id);
        }
        return dialog;
    }


    /**
     * Removes the progress dialog from the managed dialogs once it is dismissed.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Any IllegalArgumentException is swallowed, so a dismiss can never crash the
            // activity.
            try {
                removeDialog(DIALOG_ID_PROGRESS);
            } catch (IllegalArgumentException e) {
            }
        }
    };

    private void hideProgress() {
        try {
            Logger.debug("BaseActivity", "hideProgress");
            // removeDialog also discards the managed instance, so the next showDialog builds a new
            // spinner.
            removeDialog(DIALOG_ID_PROGRESS);
        } catch (IllegalArgumentException e) { // the dialog was never shown
        }
    }

    public void onProgress(int progress, int totalSize) {

    }

    /**
     * The title argument becomes the dialog's message and text becomes its only button label; back
     * cancels and all other keys are consumed.
     */
    protected final AlertDialog createConfirmDialog(String text, String title) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(title);
        dialog.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(
                    final DialogInterface dialog,
                    final int keyCode, final android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return true;
            }
        });

        return dialog.create();
    }

	protected final int dpToPx(final float dp)
	{
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
		// + 0.5 = 5 px.
		return (int) (dp * dm.density + 0.5f);
	}

    @Override
    protected void onActivityResult(int operation, int resultCode, Intent data) {
        LoginPref loginPref = DataManager.getInstance().getSettings().getLoginPref();
        NaverPref naverPref = DataManager.getInstance().getSettings().getNaverPref();

        LoginAccountManager loginAccountManager = ((Controller)getApplicationContext()).loginManager;
        // Codes 4 and 3 copy the id, auto-login flag and cookie into LoginPref, but only on
        // RESULT_OK.
        if (operation == 4
                || operation == 3) {
            if (resultCode == RESULT_OK) {
                Logger.debug("BaseActivity", "broadcast BASEACTIVITY onActivityResult login");
                loginPref.setId(loginAccountManager.getUserId());
                loginPref.setAutoLogin(loginAccountManager.isAutoLogin());
                loginPref.setCookie(loginAccountManager.getCookie());
                loginPref.setLogined(true);
                // A null XML bean for the user id means the data is not cached: the cached flag is
                // cleared and a background fetch starts.
                if (((Controller)getApplicationContext()).getXmlBean(loginAccountManager.getUserId()) == null) {
                    Logger.debug("BaseActivity", "==> login id not cached");
                    naverPref.setLoginCached(false);
                    fetchNdriveUserInfo();
                }

                Logger.debug("login1", "login ok");
            } else {
            	Logger.debug("login1", "login not ok");
            }
        } else if (operation == 5) {
        	Logger.debug("BaseActivity", "broadcast BASEACTIVITY onActivityResult logout");
                // loginPref.getId() must not be null while logged in, or this throws.
                if (DataManager.isLoggedIn() && !loginPref.getId().equalsIgnoreCase(loginAccountManager.getUserId())) {
                    loginPref.setId(loginAccountManager.getUserId());
                    loginPref.setAutoLogin(loginAccountManager.isAutoLogin());
                    loginPref.setCookie(loginAccountManager.getCookie());
                    loginPref.setLogined(true);

                    PathStore.storePath("/NaverCamera/");

                    if (((Controller)getApplicationContext()).getXmlBean(loginAccountManager.getUserId()) == null) {
                        Logger.debug("BaseActivity", "==> login id not cached");
                        naverPref.setLoginCached(false);
                        fetchNdriveUserInfo();
                    }
                }
        }
        super.onActivityResult(operation, resultCode, data);
    }

    /** Fetches and caches the NDrive user info (cms domain, user index) off the main thread. */
    private void fetchNdriveUserInfo() {
        // The helper is built on the calling thread; verifyLogin runs on a new thread whose result
        // is not waited for here, and that thread keeps a reference to the activity until it ends.
        final NdriveLoginHelper helper = new NdriveLoginHelper(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.verifyLogin();
            }
        }).start();
    }
}
