/*
 * Confirmation screen for image capture, video capture, get-content and edit intents. For the
 * three capture actions it starts the app's camera or video activity with request code 1, stores
 * the returned URI, and on resume shows either a screen-sized decode of the image or a video
 * thumbnail. ACTION_EDIT shows the URI that came with the intent and does not start a shot. The
 * editor buttons open ImageEditorActivity with request code 3, and a successful edit confirms at
 * once. OK returns either a thumbnail bitmap in "data" or the URI.
 */
package com.nhn.android.ncamera.view.activitys;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;
import com.nhn.android.ncamera.view.activitys.camera.VideoActivity;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterEventManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorTab;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhncorp.android.sacommons.lcs.LCSRequestSuperActivity;

import java.io.File;

public class ConfirmActivity extends LCSRequestSuperActivity {
    final static private String TAG = ConfirmActivity.class.getSimpleName();

    private ImageView imageView;
    /**
     * True decodes the image file in onResume; false shows a video thumbnail instead.
     * onActivityResult sets it.
     */
    private boolean loadFromFile = true;
    /**
     * The caller's extras, forwarded to the camera. When non-null, OK returns the URI instead of a
     * bitmap.
     */
    private Bundle extras;
    private boolean returnBitmap = true;
    private Uri imageUri;
    /**
     * The last decoded image, kept so it can be recycled once a newer decode replaces it.
     */
    private Bitmap bitmap = null;
    private Button reShootButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_activity);
        imageView = (ImageView) findViewById(R.id.image);
        reShootButton = (Button) findViewById(R.id.re_shoot);

        // Edit mode hides re-shoot, and returnBitmap is false, so OK always hands back the URI.
        if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
            reShootButton.setVisibility(View.GONE);
            imageUri = getIntent().getData();
            Logger.debug(TAG, "seq getData() : " + imageUri);
            Logger.debug(TAG, "seq getData().toString : " + imageUri.toString());
            returnBitmap = false;
        } else {
            // Every other action starts capture at once; the shot arrives later in
            // onActivityResult.
            startCapture();
        }

        Logger.debug(TAG, "shared onCreate");

        FileUtils.clearDirectory(BitmapCache.basePath + "/filter_kind_image/");
        new SkinFilterEventManager<>();

        // The badge image is changed only while the event period is active.
        if (SkinFilterEventManager.isWithinEventPeriod(this)) {
            ImageView btnFilterBadge = (ImageView) findViewById(R.id.btn_filter_badge);
            btnFilterBadge.setImageResource(SkinFilterEventManager.getBadgeResId());
        }
    }

    @Override
    protected void onStart() {
        Logger.debug(TAG, "onStart");

        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");

        super.onResume();

        // imageUri stays null until a capture result or an edit URI arrives, so nothing is drawn
        // before that.
        if (imageUri != null) {
            if (loadFromFile) {
                Bitmap bmp = null;
                // getFilePath never returns null for a non-null URI unless the content row holds
                // null; no File is made for a null path, and the check below handles it.
                String filePath = getFilePath(imageUri);
                File file = filePath == null ? null : new File(filePath);

                // A missing path or file shows a centred toast, and bmp stays null.
                if (filePath == null || !file.exists()) {
                    Toast toast = Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // The decode is bounded by the screen's pixel size, for example 1080 by 1920.
                    bmp = BitmapUtils.readScaledImage(filePath, metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);

                    Logger.debug(TAG, "image width = " + metrics.widthPixels + ", height = " + metrics.heightPixels + ", image = " + bmp);
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                }

                // The old bitmap is recycled only when the new decode succeeded; when the decode
                // fails the field is just cleared, and the view keeps its old image.
                if (bitmap != null && bmp != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                bitmap = bmp;

            } else {
                String filePath;
                Uri videoUri = imageUri;
                ContentResolver cr = getContentResolver();
                // This local shadows the field, so the video thumbnail is never stored in the
                // field or recycled through it.
                Bitmap bitmap = null;

                filePath = BitmapUtils.getFilePathFromUriSafe(cr, videoUri);

                if (filePath != null) {
                    bitmap = BitmapUtils.getVideoThumbnail(cr, filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");

        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop");

        super.onStop();
    }

    /**
     * A missing action or an unknown one finishes the screen. Each capture action picks the target
     * activity and decides whether OK returns a bitmap.
     */
    private void startCapture() {
        Intent intent;

        if (getIntent().getAction() == null) {
            finish();
        } else {
            String action = getIntent().getAction();
            if (MediaStore.ACTION_IMAGE_CAPTURE.compareTo(action) == 0) {
                extras = getIntent().getExtras();
                intent = new Intent(this, CameraActivity.class);
                returnBitmap = true;
            } else if (MediaStore.ACTION_VIDEO_CAPTURE.compareTo(action) == 0) {
                extras = getIntent().getExtras();
                intent = new Intent(this, VideoActivity.class);
                returnBitmap = false;
                // Video capture hides the bottom layout.
                findViewById(R.id.layout_bottom).setVisibility(View.GONE);
            } else if (Intent.ACTION_GET_CONTENT.compareTo(action) == 0) {
                extras = getIntent().getExtras();
                intent = new Intent(this, CameraActivity.class);
                returnBitmap = false;
            } else {
                finish();
                return;
            }

            intent.setAction("action.request.shoot");
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Request code 1 marks a capture result for onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Runs capture again with the original intent's action; the button is hidden in edit mode.
     */
    public void onClickReShoot(View view) {
        startCapture();
    }

    public void onClickOK(View view) {
        Intent returnIntent = new Intent();

        // A bitmap comes back only when the action asked for one and the caller sent no extras,
        // following the IMAGE_CAPTURE convention of a small bitmap in the "data" extra.
        if (returnBitmap && extras == null) {
            // Decodes a thumbnail of the image file into the result bitmap.
            returnIntent.putExtra("data", ThumbnailUtils.createImageThumbnail(getFilePath(imageUri), MediaStore.Images.Thumbnails.MINI_KIND));
            Logger.debug(TAG, "onClickOK() -> bitmap");
        } else {
            returnIntent.setData(imageUri);
            Logger.debug(TAG, "onClickOK() -> file uri : " + imageUri.toString());
        }
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    public void onClickBtnFilter(View btn) {
        DataManager.getInstance().logEvent("ppm.effect");

        // Each editor button opens ImageEditorActivity on its tab with request code 3 and the
        // image's resolved path.
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("tab_name", EditorTab.FILTER.name());
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    public void onClickBtnRotate(View btn) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("tab_name", EditorTab.ROTATE.name());
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    public void onClickBtnCrop(View btn) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("tab_name", EditorTab.CROP.name());
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
    }

    public void onClickBtnDeco(View btn) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("tab_name", EditorTab.STICKER.name());
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    public void onClickBtnFrame(View btn) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("tab_name", EditorTab.FRAME.name());
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    public void onClickBtnEdit(View btn) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        // The general edit button names no tab and reuses an existing editor instance through
        // CLEAR_TOP and SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fullpath", getFilePath(imageUri));
        intent.putExtra("alternate_view", true);

        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    private String getFilePath(Uri uri) {
        Cursor IDcursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String filePath = null;

        if (IDcursor != null && IDcursor.getCount() != 0) {
            IDcursor.moveToFirst();
            filePath = IDcursor.getString(IDcursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Logger.debug(TAG, "seq if cursor != null => filePath: " + filePath);
        } else {
            filePath = uri.getPath();
            Logger.debug(TAG, "seq else cursor == null => filePath: " + filePath);
        }
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult");

        // A cancelled or failed capture closes the screen without calling setResult, so the caller
        // gets RESULT_CANCELED.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            finish();

        } else {
            if (requestCode == 1) {
                imageUri = data.getData();
                // Image capture and get-content load a file; video capture shows a thumbnail.
                if (MediaStore.ACTION_IMAGE_CAPTURE.compareTo(getIntent().getAction()) == 0 || Intent.ACTION_GET_CONTENT.compareTo(getIntent().getAction()) == 0) {
                    loadFromFile = true;
                } else {
                    loadFromFile = false;
                }

            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                loadFromFile = true;

            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                loadFromFile = true;
                // A successful edit confirms at once with the current imageUri; finish() does not
                // stop this method, so the cache removals below still run.
                onClickOK(null);
            }

            // Cache entries 4 and 5 are removed after every result except a failed capture,
            // including request codes that matched no branch.
            BitmapCache.getInstance();
            BitmapCache.remove(4);
            BitmapCache.getInstance();
            BitmapCache.remove(5);
        }
    }
}
