/*
 * Static helpers for the capture screens. createOutputPath builds a free, timestamped file path in
 * the storage folder. getLatestMedia asks the media store for the newest image and the newest
 * video and keeps the later of the two, and startPhotoMode opens CameraActivity.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names for new shots, the newest photo or video in the gallery, and the switch back to the
 * photo screen.
 */
public final class MediaHelper {
	private MediaHelper() {
	}

	/**
	 * A new file path "yyyyMMdd_HHmmss.jpg" (".3gp" for video) under storageDir, which is created
	 * if needed. An empty storageDir (never set on a fresh install) means DCIM/NaverCamera on the
	 * external storage; a name already taken gets "_1", "_2"... appended.
	 */
	public static String createOutputPath(boolean video, String storageDir) {
		if (TextUtils.isEmpty(storageDir)) {
			storageDir = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/NaverCamera";
		}
		FileUtils.ensureDirectory(storageDir);

		final String ext = video ? ".3gp" : ".jpg";
		// Locale.US keeps the name in ASCII digits whatever the device locale.
		final String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(storageDir, base + ext);
		// Two shots in the same second differ by suffix: with base.jpg and base_1.jpg present, the
		// loop returns base_2.jpg.
		for (int i = 1; file.exists(); i++) {
			file = new File(storageDir, base + "_" + i + ext);
		}
		return file.getPath();
	}

	/**
	 * {path, mime type} of the newest image or video in the gallery, or null when there is none.
	 */
	public static String[] getLatestMedia(Context context) {
		ContentResolver cr = context.getContentResolver();
		String[] image = queryLatest(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN);
		String[] video = queryLatest(cr, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_TAKEN);
		// The video wins only when it exists and was taken strictly later, so with equal times the
		// image is kept; image 1500 against video 2000 picks the video.
		String[] latest = image == null || video != null && Long.parseLong(video[2]) > Long.parseLong(image[2]) ? video : image;
		// The date is dropped here; it was carried only for the comparison above.
		return latest == null ? null : new String[] { latest[0], latest[1] };
	}

	private static String[] queryLatest(ContentResolver cr, Uri uri, String dataColumn, String mimeColumn, String dateColumn) {
		Cursor cursor = null;
		try {
			// Rows come newest first, so the first row whose file still exists is the answer.
			cursor = cr.query(uri, new String[] { dataColumn, mimeColumn, dateColumn }, null, null, dateColumn + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path, or whose file was deleted, are skipped and the next older row
				// is tried.
				if (path != null && new File(path).exists()) {
					String mime = cursor.getString(1);
					// The date is returned as text so getLatestMedia can parse it back to a long.
					return new String[] { path, mime == null ? "" : mime, String.valueOf(cursor.getLong(2)) };
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static void startPhotoMode(Activity activity) {
		activity.startActivity(new Intent(activity, CameraActivity.class));
	}
}
