/*
 * Process-wide singleton that supplies the concrete first-run and upgrade steps for AppPrefs. Both
 * hooks run inside the AppPrefs constructor, so they execute during the first getInstance call.
 * onCreate seeds defaults using key strings that must match the private constants in NaverPref,
 * LoginPref and CameraPref, then prepares stickers. onUpgrade fills in a storage directory when
 * none is saved and refreshes stickers for the old version.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.os.Environment;

import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.sticker.StickerInstaller;
import com.nhn.android.ncamera.model.datamanager.sticker.StickerResourceLoader;

public class SettingsManager extends AppPrefs {
	
    private static final String TAG = SettingsManager.class.getSimpleName();
    
    // singleton
    private static SettingsManager instance;
    private SettingsManager(Context context) {
        super(context);
    }
    public static synchronized SettingsManager getInstance(final Context context) {
        if (null == instance) {
            // The context passed on this first call is kept for the life of the process; arguments
            // on later calls are ignored.
            instance = new SettingsManager(context);
        }
        return instance;
    }
    
    @Override
    final void onCreate() {
    	AccountTypeStore.log(TAG, TAG + " onCreate();");
    	
    	// 타이머 시간 기본값.
    	naverPref.setInt("key_timer_time", 3);

    	// 기본설정값.
        naverPref.setBoolean("key_confirm_after_shoot", false);
        naverPref.setBoolean("key_use_gps", true);
        naverPref.setBoolean("key_ask_add_shotcut", true);
        naverPref.setBoolean("key_ask_use_gps", true);
        naverPref.setBoolean("key_ask_use_device_gps_setting", true);
        // 터치 촬영옵션꺼짐.
        naverPref.setBoolean("key_use_touch", false);
        // 가이드와 녹화옵션변경에 대한 notice 값.
        naverPref.setInt("key_guides_notice", 7);
        // 자동 로그인 기본설정값.
        loginPref.setBoolean("key_autologin", true);
        // 카메라 기본설정값.
        cameraPref.setBoolean("key_grid_guide_mode", true);
        cameraPref.setBoolean("key_self_shooting_photo_mode", true);
        // Goes through setPictureSize, so both positive dimensions are saved together.
        cameraPref.setPictureSize(2048, 1536);
        cameraPref.setString("key_flash_mode", Parameters.FLASH_MODE_OFF);
        
        StickerInstaller.prepareStickers();
    }
    @Override
    final void onUpgrade(int prefVer, int installVer) {
        AccountTypeStore.log(TAG, TAG + " onUpdate() old ver = " + prefVer + ", newVer = " + installVer);

        
        
        // 저장 경로가 설정되어 있지 않으면 기본 경로로 설정한다.
    	if( android.text.TextUtils.isEmpty(cameraPref.getStoragePath()) ) {
            String basePath;
            if( naverPref.isSaveMicroSdcard() ) {
            	basePath = FileUtils.getMicroSdPath();
            } else {
            	basePath = FileUtils.getDefaultStorageDir().getAbsolutePath();
            }
                    
        	// The path is the chosen base plus /DCIM/NaverCamera. It is saved only if
        	// ensureDirectory returns true; otherwise the key stays empty and the next upgrade
        	// tries again.
        	String fullPath = basePath + "/" + Environment.DIRECTORY_DCIM + "/NaverCamera";
        	if( FileUtils.ensureDirectory(fullPath) ) {
        		cameraPref.setString("key_storage_path", fullPath);
        	}
    	}
    	
        // Receives the previously stored version code, not the installed one.
        StickerResourceLoader.refreshStickers(prefVer);
    }
}
