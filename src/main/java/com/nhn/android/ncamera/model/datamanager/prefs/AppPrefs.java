/*
 * Owns one instance of each preference group and, on construction, compares the version code
 * stored under "version" in the "default" file with the installed package's versionCode. A stored
 * value of zero or less runs onCreate, any other mismatch runs onUpgrade, and in both cases the
 * installed code is saved afterwards so the hook does not run again for that version. Subclasses
 * supply the two hooks; the getters hand out the shared group objects.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nhn.android.ncamera.common.log.Logger;

abstract class AppPrefs extends BasePref {
	private static final String TAG = AppPrefs.class.getSimpleName();

    protected final CameraPref      cameraPref;
    protected final LoginPref       loginPref;
    protected final NaverPref       naverPref;
    protected final ImagePref       imagePref;
    protected final AlbumPref       albumPref;
    protected final EffectSharePref effectSharePref;
    protected final CameraNoticePref cameraNoticePref;
    protected final SkinFilterEventPref skinFilterEventPref;

    abstract void onCreate();
    abstract void onUpgrade(int prefVer, int installVer);
    
    public AppPrefs(Context context) {
        super(context);

        // The groups are built before the version check because onCreate and onUpgrade run from
        // this constructor and write through these fields; subclass instance fields are not yet
        // initialized at that point.
        cameraPref = new CameraPref(context);
        loginPref = new LoginPref(context);
        imagePref = new ImagePref(context);
        naverPref = new NaverPref(context);
        albumPref = new AlbumPref(context);
        effectSharePref = new EffectSharePref(context);
        cameraNoticePref = new CameraNoticePref(context);
        // 스킨필터 이벤트
        skinFilterEventPref = new SkinFilterEventPref(context);

        int preferenceVersion = getInt("version", 0);
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Logger.log(TAG, "preferenceVer = " + preferenceVersion + ", install ver = " + packageInfo.versionCode);
            if (preferenceVersion <= 0) {
                onCreate();
                setInt("version", packageInfo.versionCode);
            } else if (preferenceVersion != packageInfo.versionCode) {
                // Any difference triggers this, including an installed code lower than the stored
                // one.
                onUpgrade(preferenceVersion, packageInfo.versionCode);
                setInt("version", packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, neither hook runs and the stored version is left
            // unchanged.
            e.printStackTrace();
        }
    }

    public CameraPref getCameraPref() {
        return cameraPref;
    }

    public LoginPref getLoginPref() {
        return loginPref;
    }

    public NaverPref getNaverPref() {
        return naverPref;
    }

    // The backup service setting (auto backup) lives in NaverPref.
    public NaverPref getServiceSetting() {
        return naverPref;
    }

    public AlbumPref getAlbumPref() {
        return albumPref;
    }

    public int getVersion() {
        // Returns the version code saved by the constructor, with 70 as the default passed to the
        // lookup.
        return getInt("version", 70);
    }

    public EffectSharePref getEffectSharePref() {
        return effectSharePref;
    }

    public CameraNoticePref getCameraNoticePref() {
        return cameraNoticePref;
    }
    
    // 스킨필터 이벤트
    public SkinFilterEventPref getSkinFilterEventPref() {
        return skinFilterEventPref;
    }
    
}
