/*
 * Writes the edited picture as a JPEG to the path given to execute, working on a background thread
 * and reporting on the UI thread. saveImage chooses one of three outcomes: report success without
 * writing (alternate view with no pending edits), write the reloaded bitmap as is, or compose a
 * new bitmap from the transformed photo, the stickers and an optional frame over a dark
 * background. Every write goes through saveBitmapWithLocation, which adds EXIF data, looks up the
 * source's coordinates in the media store and registers the file in the gallery. onPostExecute
 * closes dialog 1 opened in onPreExecute, shows any error and picks how the activity finishes.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterEventManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.CropEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.ImageEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.effect.SaveImageProduceEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameGeometry;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper.StampHelper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;

import java.io.File;
import java.net.URI;

/**
 * 역할: 이미지편집에서 이미지를 저장하기 위한 백그라운드 AsyncTask
  */
final class SaveImageTask extends AsyncTask {

	/**
	 * Set only when the parent folders cannot be created. A toast appears only when this is
	 * non-empty, so other failures are silent.
	 */
	String errorMessage;
	final ImageEditorActivity editorActivity;
	/**
	 * Written on the background thread and read in onPostExecute. It stays null when no path was
	 * passed.
	 */
	String savedPath;
	Paint paint;

	SaveImageTask(ImageEditorActivity editorActivity) {
		paint = new Paint();
		this.editorActivity = editorActivity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean aBool = (Boolean) result;
		// A null result is treated as a failed save.
		if (aBool == null) {
			aBool = Boolean.FALSE;
		}
		toastAlert();
		resetSkinSmoothLevel(aBool);
	}

	// 저장 결과 메시지를 toast로 표시.
	private void toastAlert() {
		// Matches the showDialog(1) in onPreExecute.
		editorActivity.dismissDialog(1);

		Toast alertToast = null;
		if (!TextUtils.isEmpty(errorMessage)) {
			alertToast = Toast.makeText(editorActivity
					.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
		}

		if (alertToast != null) {
			alertToast.show();
		}
	}

	/**
	 * 저장 완료 후 스킨 필터 이벤트 여부에 따라 후속 처리.
	 * @param aBool 결과
	 */
	private void resetSkinSmoothLevel(Boolean aBool) {
		// Copied to the activity whether or not the save succeeded.
		editorActivity.fullPath = savedPath;
		new SkinFilterEventManager<>();
		editorActivity.saving = false;
		// Outside the event period the editor simply finishes. Inside it, applySkinFilter runs
		// only for a valid sticker type, an uncompleted event, a popup that should show and a
		// successful save. checkSkinFilterThenSave runs for a valid type once the event is
		// completed, whatever the result.
		if (SkinFilterEventManager.isWithinEventPeriod(editorActivity)) {
			if (SkinFilterEventManager.isValidStickerType(editorActivity.editState.selectedIndex) && !DataManager.isEventCompleted() && SkinFilterEventManager.shouldShowEventPopup(editorActivity) && aBool) {
				editorActivity.applySkinFilter(aBool.booleanValue());
			} else if (SkinFilterEventManager.isValidStickerType(editorActivity.editState.selectedIndex) && DataManager.isEventCompleted()) {
				editorActivity.checkSkinFilterThenSave(aBool.booleanValue());
			} else {
				editorActivity.finishEditing(aBool.booleanValue());
			}

		} else {
			editorActivity.finishEditing(aBool.booleanValue());
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		editorActivity.showDialog(1);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// execute must be called with String arguments; the first one is the output path.
		return saveImage((String[]) args);
	}

	private Boolean saveImage(String... path) {
		// Fails without setting errorMessage, so no toast is shown.
		if (path == null || path.length <= 0) {
			return false;
		}

		RectF clipRect = new RectF();

		String savedPath = path[0];

		// write
		File out = new File(savedPath);
		boolean result;

		this.savedPath = savedPath;

		if (!out.getParentFile().exists()) {
			try {
				FileUtils.createParentFolders(out.getAbsolutePath());
			} catch (IllegalStateException e) {
				Logger.warn(ImageEditorActivity.TAG,
						"Couldn't create parent folders." + e.getMessage());
				errorMessage = editorActivity.getResources().getString(
						R.string.filter_save_fail_create_folder);
				return false;
			}
		}

		// With the alternate view and no pending edits, success is reported without writing a
		// file.
		if (editorActivity.alternateView && !editorActivity.hasPendingEdits()) {
			result = true;
		} else if (editorActivity.imageSaver == null) {
			result = false;
		} else {
			PictureInfoVO vo = new PictureInfoVO(editorActivity
					.getApplicationContext(), editorActivity.imageUri);
			RectF origRect = editorActivity.computeOutputRect(vo);

			// If the computed output rect is missing or empty, the activity's srcRect is used
			// instead; if that is empty too, the save fails.
			if (origRect == null || origRect.isEmpty()) {
				// computeOutputRect의 영역이 size 0일 경우 projected size 를 사용,
				// 이때도 체크하여 result == false로 처리
				origRect = editorActivity.srcRect;
			}

			if (origRect == null || origRect.isEmpty()) {
				result = false;
			} else {
				// 1. bitmap

				// 저장 영역 너비에 맞춰 bitmap을 불러온다.
				int sampleSize = (int) (origRect.width() + 0.5);

				// The bitmap is loaded scaled to the output width rounded to the nearest pixel, so
				// 1023.6 becomes 1024.
				Bitmap bitmap = vo.loadScaledBitmap(editorActivity
						.getApplicationContext(), sampleSize);
				editorActivity.checkSaveImageMemoryStatus(bitmap);

				// Starts as the full output rect. transformDecorations replaces it with the
				// cropped area when a crop effect is present.
				clipRect.set(origRect);
				Matrix matrix = new Matrix();

				// 2. O photo rect + R photo rect
				transformDecorations(origRect, clipRect, matrix);

				// Pending edits with no edited content means the loaded bitmap is saved as is,
				// skipping composition.
				boolean exceptEffects = editorActivity.hasPendingEdits() && !editorActivity.hasEditedContent();

				// 원본 region 를 선언
				// 원본 region 은 o + r photo rect 을 합한 region
				if (exceptEffects) {
					// cropSaveImage
					synchronized (editorActivity.bitmapLock) {
						saveBitmapWithLocation(bitmap, savedPath);
					}
					result = true;
				} else if (clipRect.isEmpty()) {
					// A crop that leaves an empty area fails the save.
					result = false;
				} else {
					// 3. C photo rect - crop rect

					editorActivity.handler.post(new Runnable() {
						@Override
						public void run() {
					           // Posted to the UI thread without waiting, so the drawing below
					           // does not wait for prepareSave.
					           if (editorActivity.imageSaver instanceof SaveImageProduceEffect)
					           {
					               ((SaveImageProduceEffect) editorActivity.imageSaver).prepareSave();
					           }
						}
					});

					try {
						RectF pivotOutputRect = new RectF();

						// Maps the clip rect, then shifts the matrix so the result starts at the
						// origin. Example: (120,80,920,680) becomes (0,0,800,600).
						matrix.mapRect(pivotOutputRect, clipRect);

						// 4. offset
						matrix.postTranslate(-pivotOutputRect.left, -pivotOutputRect.top);
						matrix.mapRect(pivotOutputRect, clipRect);

						// 5. full size
						RectF frameRect = new RectF();

						Bitmap outputBitmap;
						// With a frame, the canvas takes the frame's rect, shrunk to fit 80% of
						// available memory. An empty frameRect makes createBitmap throw, and the
						// catch below turns that into a failed save.
						if (editorActivity.editState.frameInfo != null && editorActivity.editState.frameInfo.getType() != 0) {
							RectF memoryFullRect = FrameGeometry.getFrameRect(editorActivity.getPictureInfo(),
									editorActivity.editState.frameInfo.getSource());

							RectF fixedFrameRect = ImageEditorActivity.fitRectToMemory(memoryFullRect, (long) (BitmapUtils.getAvailableMemory(editorActivity.getApplicationContext()) * 0.8));

							if (fixedFrameRect != null) {
								frameRect.set(fixedFrameRect);
							}

							// 프레임을 씌울경우 캔버스 사이즈를 이미지 넘어서까지 최대한 키운다.

							outputBitmap = Bitmap.createBitmap(
									(int) (frameRect.width() + 0.5),
									(int) (frameRect.height() + 0.5),
									Bitmap.Config.ARGB_8888);
						} else {
							outputBitmap = Bitmap.createBitmap(
								(int) (pivotOutputRect.width() + 0.5),
								(int) (pivotOutputRect.height() + 0.5),
								Bitmap.Config.ARGB_8888);

							frameRect.set(pivotOutputRect);
						}

						// 6. frame
						float scale;
						if (editorActivity.editState.frameInfo != null && editorActivity.editState.frameInfo.getType() != 0) {
							// The smaller ratio keeps the photo's aspect inside the frame.
							// Example: a 1200x1000 frame and an 800x600 photo give 1.5 and 1.667,
							// so scale is 1.5 and the photo becomes 1200x900.
							float scaleX = frameRect.width() / pivotOutputRect.width();
							float scaleY = frameRect.height() / pivotOutputRect.height();

							scale = Math.min(scaleX, scaleY);
						} else {
							scale = 1.0f;
						}

						matrix.postScale(scale, scale);

						// Centers the scaled photo. In the example above no horizontal shift is
						// needed and the vertical shift is (1000-900)/2 = 50.
						if (pivotOutputRect.width() * scale < frameRect.width()) {
							matrix.postTranslate((frameRect.width() - pivotOutputRect.width() * scale) / 2, 0.0f);
						}

						if (pivotOutputRect.height() * scale < frameRect.height()) {
							matrix.postTranslate(0.0f, (frameRect.height() - pivotOutputRect.height() * scale) / 2);
						}

						// 최종 photo region
						matrix.mapRect(pivotOutputRect, clipRect);

						Canvas canvas = new Canvas(outputBitmap);

						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);

						// This colour shows wherever the photo does not cover the canvas, such as
						// the margins inside a frame.
						canvas.drawColor(0xFF1A1A20);

						synchronized (editorActivity.bitmapLock) {
							// O photo rect + R photo rect
							canvas.save();

							// Drawing is limited to the intersection of the canvas rect and the
							// photo region. This clip stays in force for the stickers and is
							// undone only by the restore after them.
							canvas.clipRect(frameRect);
							canvas.clipRect(pivotOutputRect, Region.Op.INTERSECT);

							canvas.drawBitmap(bitmap,
									matrix, paint);
						}

                        // stamp 좌표 transform용 matrix 생성
                        Matrix stampMatrix = new Matrix();
                        // Maps srcRect onto origRect, stretching each axis independently. The
                        // stickers and the frame go through it before the output matrix.
                        stampMatrix.setRectToRect(editorActivity.srcRect , origRect, Matrix.ScaleToFit.FILL);

                        // stamp
                        drawStamps(canvas, matrix, stampMatrix);

                        canvas.restore();

						// frame
						if (editorActivity.editState.frameInfo != null && editorActivity.editState.frameInfo.getType() != 0) {
							canvas.save();
							canvas.clipRect(frameRect);

							FrameInfo frameInfo = editorActivity.editState.frameInfo;

							// frame matrix
							// 1. O bitmap matrix
							Matrix frameMatrix = new Matrix(frameInfo.getOriginMatrix());
							// Stays identity unless the frame has an origin matrix, in which case
							// it becomes the inverse of the frame's transform matrix.
							Matrix concatMatrix = new Matrix();

							// 2. R photo rect
							if (frameInfo.getOriginMatrix() != null) {
								frameInfo.getTransformMatrix().invert(concatMatrix);
							}

							frameMatrix.postConcat(concatMatrix);

							// 3. full size to view size, and make photo rect
							frameMatrix.postConcat(stampMatrix);

							// 4. O photo rect + R photo rect
							frameMatrix.postConcat(matrix);

							Bitmap frameBitmap = FrameGeometry.loadFrameBitmap(editorActivity.getPictureInfo(),
									frameInfo.getSource());

							// If the frame bitmap cannot be loaded, the picture is saved without a
							// frame.
							if (frameBitmap != null && !frameBitmap.isRecycled()) {
								Logger.info(ImageEditorActivity.TAG,
										"bitmap width : "
												+ frameBitmap.getWidth()
												+ ", bitmap height"
												+ frameBitmap.getHeight());

								canvas.drawBitmap(frameBitmap, frameMatrix, paint);
							}

							canvas.restore();
						}

                        saveBitmapWithLocation(outputBitmap, savedPath);

                        // Only the composed output is recycled here.
                        outputBitmap.recycle();

					} catch (Exception e) {
						// Any exception fails the save with no errorMessage, after the fragment is
						// told through onSaveFailed.
						if (editorActivity.imageSaver instanceof SaveImageProduceEffect) {
							((SaveImageProduceEffect) editorActivity.imageSaver).onSaveFailed();
						}
						e.printStackTrace();
						return false;
					}
					result = true;
				}
			}
		}
		return result;
	}

	// 이미지 효과들을 변형  updatedEffectList와 matrix는 변경자
	private static void transformDecorations(RectF origRect, RectF updatedEffectList, Matrix testMmatrix) {
		// 추가적인 기능들 (스티커, 자르기)

		if (origRect == null || origRect.isEmpty() || updatedEffectList == null || testMmatrix == null || SourceFragment.effects == null) {
			// Without effects, the matrix stays identity and the clip rect stays equal to
			// origRect.
			return;
		}

		// Effects are applied in list order. Each crop resets the clip rect to origRect before
		// applying, so only the last crop's result is kept; other effects change the matrix
		// against origRect.
		for (ImageEffect imageEffect : SourceFragment.effects) {
			if (imageEffect instanceof CropEffect) {
				if (origRect != null && !origRect.isEmpty()) {
					updatedEffectList.set(origRect);
					imageEffect.apply(testMmatrix, updatedEffectList);
				}

			} else {
				imageEffect.apply(testMmatrix, origRect);
			}
		}
	}

	private void drawStamps(Canvas canvas, Matrix transform, Matrix leftTopTransformMatrix) {
		// Stickers are drawn in list order, so later ones appear on top.
		if (editorActivity.editState.stickers != null && canvas != null) {
			if (transform == null) {
				transform = new Matrix();
			}

			for (StampItem stampItem : editorActivity.editState.stickers) {
                Matrix stampTransform = new Matrix();

                // The sticker image is centered on the point (width, height), rotated about it,
                // then scaled by x and y about it. Example: a 100x60 image at (300,200) is first
                // placed at (250,170).
                stampTransform.postTranslate(stampItem.width - stampItem.stamp.width / 2, stampItem.height - stampItem.stamp.height / 2);
                stampTransform.postRotate(stampItem.rotation,  stampItem.width, stampItem.height);
                stampTransform.postScale(stampItem.x,  stampItem.y,  stampItem.width, stampItem.height);

                // 1. C photo rect
                Matrix finalTransformMatrix = new Matrix();

                // 2. R photo rect
                if (stampItem.options != null) {
                    // With no options the inverse step stays identity.
                    stampItem.options.getMatrix().invert(finalTransformMatrix);
                }

                // 3. full size to view size, and make photo rect
                finalTransformMatrix.postConcat(leftTopTransformMatrix);

                // 4. O photo rect + R photo rect
                finalTransformMatrix.postConcat(transform);

				// The application context must be a Controller, which holds the stamp bitmap
				// cache.
				Controller controlller = (Controller) editorActivity
						.getApplicationContext();
				Bitmap stampBitmap;

				if (!StampHelper.isNamedStamp(stampItem.stamp)) {
					// Built-in stamps are drawables, cached by resource id.
					stampBitmap = controlller.loadStampBitmap(stampItem.stamp.index);
				} else if (StampHelper.isLocalStamp(stampItem.stamp)) {
					// Local stamps fall back to the sticker manager when not cached; other stamps
					// are looked up by name (the cache key) only.
					stampBitmap = controlller.getStampBitmap(stampItem.stamp.name);
					if (stampBitmap == null) {
						stampBitmap = ImageEditorActivity.stickerManager.getStickerBitmap(stampItem.stamp.name);
					}
				} else {
					stampBitmap = controlller.getStampBitmap(stampItem.stamp.name);
				}

				// A stamp whose bitmap is missing or recycled is skipped.
				if (stampBitmap != null && !stampBitmap.isRecycled()) {
                    // The stamp's own placement is applied first, then the chain into output
                    // coordinates.
                    stampTransform.postConcat(finalTransformMatrix);
					canvas.drawBitmap(stampBitmap, stampTransform, paint);
				}
			}
		}

	}

	private void saveBitmapWithLocation(Bitmap bitmap, String savedPath) {
		// The JPEG is written first, because the EXIF copy and the gallery insert below work on
		// the saved file.
		BitmapUtils.saveJpegToFile(savedPath, bitmap);

		// imageUri must be a file: URI; File(URI) rejects any other scheme.
		File src = new File(URI.create(editorActivity.imageUri.toString()));

		ImageFileHelper.copyExifInfo(src.getAbsolutePath(), savedPath);

		final SettingsManager settings = SettingsManager.getInstance(editorActivity.getApplicationContext());
		ImageFileHelper.writeAppExifInfo(settings, savedPath);

		Location loc = null;

		Cursor c = null;
		try {
			String[] projection = new String[] {
					MediaStore.Images.Media.LATITUDE,
					MediaStore.Images.Media.LONGITUDE };

			// Looks up the source image's media store row by its file path.
			c = editorActivity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					"_data = ?", new String[] { src.getAbsolutePath() }, null);

			if (c == null) {
				// A null cursor is treated like missing GPS data and lands in the catch below.
				throw new SQLException("GPS data not found!!");
			}

			// With no matching row the picture is saved without a location.
			if (c.moveToFirst()) {
				loc = new Location(LocationManager.GPS_PROVIDER);
				loc.setLatitude(c.getDouble(0));
				loc.setLongitude(c.getDouble(1));
				Logger.info(ImageEditorActivity.TAG, "location : "
						+ loc.toString());
			}
		} catch (SQLException e) {
			// 위치 정보 없이 저장한다.
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Registered with a null location when none was found.
		ImageFileHelper.insertImageToGallery(
				editorActivity.getApplicationContext(), savedPath,
				"image/jpeg", 0, loc, System
						.currentTimeMillis());

	}
}
