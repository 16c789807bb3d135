/*
 * Holds one set of sign-in values and persists them in private shared preferences. The context
 * constructor loads the saved id, the stored password and the OTP number from the file named after
 * Build.DEVICE. The other constructor trims the given id, password and identify key and encrypts
 * the password with SSLLoginAES. Either way loginPw stays encrypted, and only getLoginPw decrypts
 * it. Static helpers read or clear single keys in the same file without an instance. Manual logins
 * and OTP auto values use separate files whose names include the login id.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nhn.android.naver.login.SSLLoginAES;

public class LoginPreferences {
    private final Context context;
    private String autoValue;
    private String extraData;
    private String identifyKey;
    private String loginId;
    private String loginPw;
    private String otpNumber;

    public LoginPreferences(final Context context) {
        super();
        this.context = context;
        this.loadLogin();
    }

    public LoginPreferences(final String loginId, final String loginPw, final String identifyKey,
            final Context context) {
        super();
        this.context = context;
        this.setLoginId(loginId);
        this.setLoginPw(loginPw);
        this.setIdentifyKey(identifyKey);
    }

    /**
     * With a null context, each static helper does nothing or returns null.
     */
    public static void clearLastLoginIdentify(final Context context) {
        if (context == null) {
            return;
        }
        // The same file name is used by every method here.
        final SharedPreferences preferences = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("kKeyLastLoginedIdentify");
            // commit writes synchronously before returning.
            editor.commit();
        }
    }

    public static void clearLoginCredentials(final Context context) {
        if (context == null) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("kKeyLoginID");
            editor.remove("kKeyLoginPW");
            editor.commit();
        }
    }

    public static String getLastLoginIdentify(final Context context) {
        String identify = null;
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
            if (preferences != null) {
                identify = preferences.getString("kKeyLastLoginedIdentify", (String) null);
            }
        }
        return identify;
    }

    public static String getSavedLoginId(final Context context) {
        String loginId = null;
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
            if (preferences != null) {
                loginId = preferences.getString("kKeyLoginID", (String) null);
            }
        }
        return loginId;
    }

    private void loadLogin() {
        if (this.context != null) {
            final SharedPreferences preferences = this.context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
            if (preferences != null) {
                // Missing keys load as empty strings; identifyKey is reset to null, since no
                // method here saves it.
                this.loginId = preferences.getString("kKeyLoginID", "");
                this.loginPw = preferences.getString("kKeyLoginPW", "");
                this.identifyKey = null;

                this.otpNumber = preferences.getString("keyOtpNumber", "");
            }
        }
    }

    private void loadManualLogin() {
        if (this.context != null) {
            // The file name includes the current loginId, so the id must be set first: an id x on
            // device d uses key_manual_d_x.
            final String fileName = String.format("key_manual_%s_%s", Build.DEVICE, this.loginId);
            final SharedPreferences preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (preferences != null) {
                this.loginId = preferences.getString("kManualLoginID", "");
                this.loginPw = preferences.getString("kManualLoginPW", "");
                this.identifyKey = null;
            }
        }
    }

    private void setIdentifyKey(final String identifyKey) {
        // A null or empty key leaves the field unchanged, so it stays null after the credentials
        // constructor; longer keys keep only their first 12 characters.
        if (identifyKey == null || identifyKey.length() == 0) {
            return;
        }
        if (identifyKey.length() > 12) {
            this.identifyKey = identifyKey.substring(0, 12);
            return;
        }
        this.identifyKey = identifyKey;
    }

    private void setLoginId(final String loginId) {
        if (loginId == null || loginId.length() == 0) {
            this.loginId = "";
            return;
        }
        // Ids containing a dot are kept whole; any other id over 12 characters is cut, so
        // abcdefghijklmn becomes abcdefghijkl.
        if (loginId.contains(".") || loginId.length() <= 12) {
            this.loginId = loginId;
            return;
        }
        this.loginId = loginId.substring(0, 12);
    }

    private void setLoginPw(final String loginPw) {
        if (loginPw == null || loginPw.length() == 0) {
            this.loginPw = "";
            return;
        }
        String substring;
        // At most 16 characters are kept, and both the full-width and the regular won sign become
        // a backslash before encryption.
        if (loginPw.length() > 16) {
            substring = loginPw.substring(0, 16);
        } else {
            substring = loginPw;
        }
        this.loginPw = SSLLoginAES.encrypt(substring.replace('￦', '\\').replace('₩', '\\'), this.context);
    }

    public String getAutoValue() {
        return this.autoValue;
    }

    public String getIdentifyKey() {
        return this.identifyKey;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public String getOtpAutoValue(final String loginId) {
        String value = null;
        if (this.context != null) {
            // Each login id has its own file; a null id formats as OtpAuto_null.
            final String fileName = String.format("OtpAuto_%s", loginId);
            final SharedPreferences preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (preferences != null) {
                value = preferences.getString("OtpAutoValue", (String) null);
            }
        }
        return value;
    }

    public String getLoginPw() {
        // An empty stored password is returned as an empty string without decrypting.
        if (this.loginPw == null || this.loginPw.length() == 0) {
            return "";
        }
        String decrypt = SSLLoginAES.decrypt(this.loginPw, this.context);
        // When decryption reports error, the same value is retried with the fingerprint-based
        // decrypt.
        if (decrypt.equalsIgnoreCase("error")) {
            decrypt = SSLLoginAES.decryptWithFingerPrint(this.loginPw);
        }
        return decrypt;
    }

    public String getOtpNumber() {
        return this.otpNumber;
    }

    public void saveLastLoginIdentify() {
        if (this.context != null) {
            final SharedPreferences preferences = this.context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
            if (preferences != null) {
                final SharedPreferences.Editor editor = preferences.edit();
                if (this.loginId != null) {
                    // A null loginId leaves the stored entry unchanged and skips the commit.
                    editor.putString("kKeyLastLoginedIdentify", this.loginId);
                    editor.commit();
                }
            }
        }
    }

    public void saveLogin() {
        if (this.context != null) {
            final SharedPreferences preferences = this.context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
            if (preferences != null) {
                final SharedPreferences.Editor editor = preferences.edit();
                // The id and password are written together or not at all, and commit runs either
                // way.
                if (this.loginId != null && this.loginPw != null) {
                    editor.putString("kKeyLoginID", this.loginId);
                    editor.putString("kKeyLoginPW", this.loginPw);
                }
                editor.commit();
            }
        }
    }

    public void saveManualLogin() {
        if (this.context != null) {
            final String fileName = String.format("key_manual_%s_%s", Build.DEVICE, this.loginId);
            final SharedPreferences preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (preferences != null) {
                final SharedPreferences.Editor editor = preferences.edit();
                if (this.loginId != null && this.loginPw != null) {
                    editor.putString("kManualLoginID", this.loginId);
                    editor.putString("kManualLoginPW", this.loginPw);
                }
                editor.commit();
            }
        }
        // Reloads from the file just written, keyed by the same loginId, so the fields reflect
        // what that file now holds, with empty strings for missing keys.
        this.loadManualLogin();
    }

    public void setAutoValue(final String autoValue) {
        this.autoValue = autoValue;
    }

    public void setExtraData(final String extraData) {
        this.extraData = extraData;
    }

    public void setOtpNumber(final String otpNumber) {
        this.otpNumber = otpNumber;
    }
}
