/*
 * Runs one end-to-end Robolectric scenario with local SignInServer and NdriveServer fakes. It
 * signs in from the image editor, with one failed attempt and then a good one. It then turns on
 * auto-backup in settings, takes two camera shots, and expects both files to reach the
 * NdriveServer and to be listed by BackupListViewActivity. The finally block stops both servers,
 * destroys the service if it was created, and resets the login and auto-backup preferences in the
 * CameraFixture settings, so later tests start logged out with backup off.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import static com.nhn.android.ncamera.testing.Photos.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.nhn.android.common.image.stubs.ShadowImageAutoCorrection;
import com.nhn.android.common.image.stubs.ShadowImageFilter;
import com.nhn.android.naver.login.LoginFixture;
import com.nhn.android.naver.login.SignInServer;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.NLoginSimpleBaseActivity;
import com.nhn.android.ncamera.model.datamanager.transaction.NdriveServer;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.view.activitys.backuplist.BackupListViewActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivityTest;
import com.nhn.android.ncamera.view.activitys.setting.MainSettingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * NATIVE graphics mode gives the editor real bitmap decoding and drawing for the JPEG it opens.
 * The two shadows replace the image filter and auto-correction classes while the editor runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowImageFilter.class, ShadowImageAutoCorrection.class })
public class NdriveBackupTest extends CameraFixture {

    @Test
    public void loginFromTheEditorAndAutoBackupSendEachShotToNdrive() throws Exception {
        SignInServer signIn = SignInServer.start();
        NdriveServer ndrive = new NdriveServer();
        // Stays null until the service is created, so the finally block can skip destroy when an
        // earlier step throws.
        ServiceController<NCService> service = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            signIn.addAccount("user1", "pw1");
            LoginFixture.freshManager();
            // Clears the CMS domain in the login preferences before the login flow reads them.
            settings.getLoginPref().setCmsDomain(null);
            ImageEditorActivityTest.giveMemory(app);
            Intent edit = new Intent(app, ImageEditorActivity.class)
                    .putExtra("fullpath", ImageEditorActivityTest.writePhoto(storage.getRoot(), "edit.jpg").getPath());
            // The editor opens the photo written into the fixture's storage root, whose path is
            // passed as the "fullpath" extra.
            ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit).setup().get();
            shadowOf(editor).clickMenuItem(R.id.preview_menu_login);
            // The login menu item starts an activity for a result. Building the form from that
            // exact intent passes on whatever extras the editor attached.
            ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
            Activity form = Robolectric.buildActivity(NLoginSimpleBaseActivity.class, asked.intent).setup().get();
            // A wrong password comes first. The wait for a non-empty error text shows the failure
            // is reported on the form, not by closing it.
            LoginFixture.fill(form, "user1", "wrong");
            await(() -> ((TextView) form.findViewById(R.id.errorMessage)).getText().length() > 0);
            LoginFixture.fill(form, "user1", "pw1");
            // With the right password, the form finishing is the sign that login succeeded.
            await(form::isFinishing);
            // Robolectric does not deliver activity results by itself, so the form's result code
            // and intent are handed back to the editor here.
            shadowOf(editor).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

            Activity setting = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
            setting.findViewById(R.id.setting_auto_backup).performClick();
            // The mobile-network option is clicked only while isAvailableSend3g is false, so a
            // setting that is already on is left alone.
            if (!settings.getNaverPref().isAvailableSend3g()) {
                setting.findViewById(R.id.setting_send_mobile_network).performClick();
            }
            // The service is only created, never bound by the system. Registering its onBind
            // binder for its ComponentName makes bindService calls for NCService get this
            // instance.
            service = Robolectric.buildService(NCService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NCService.class),
                    service.get().onBind(new Intent()));
            CameraActivity camera = openCamera();
            String[] shots = new String[2];
            for (int i = 0; i < 2; i++) {
                // The path from before the click is kept so the wait below needs a new outputPath.
                // Otherwise the second pass could accept the first shot's path.
                String before = camera.outputPath;
                camera.findViewById(R.id.btn_shoot).performClick();
                await(() -> !camera.isTakingPicture && camera.outputPath != null && !camera.outputPath.equals(before));
                // Keeps the part from the last '/' onward, with the slash: "/dir/x.jpg" gives
                // "/x.jpg". The slash stops a match on a longer name that ends the same way.
                shots[i] = camera.outputPath.substring(camera.outputPath.lastIndexOf('/'));
            }
            // time passes, so the service's queue poll (a delayed message) runs for a shot that came mid-upload
            await(() -> {
                // Each poll advances the main looper by 100 ms. Up to 30000 ms are allowed for
                // both names to appear among the fake server's file keys.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return ndrive.files().keySet().toString().contains(shots[0])
                        && ndrive.files().keySet().toString().contains(shots[1]);
            }, 30000);

            // The backup list is opened only after both uploads are seen, so its sent list can
            // already hold them.
            TextView sent = Robolectric.buildActivity(BackupListViewActivity.class).setup().get()
                    .findViewById(R.id.backup_sent_list);
            // substring(1) drops the leading slash, because the list text shows bare file names.
            await(() -> sent.getText().toString().contains(shots[0].substring(1)));
            assertTrue(sent.getText().toString(), sent.getText().toString().contains(shots[1].substring(1)));
        } finally {
            settings.getLoginPref().setLogined(false);
            settings.getNaverPref().setAutoBackup(false);
            if (service != null) {
                service.destroy();
            }
            ndrive.stop();
            signIn.stop();
        }
    }
}
