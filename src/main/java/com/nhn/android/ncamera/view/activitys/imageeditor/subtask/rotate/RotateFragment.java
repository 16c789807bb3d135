/*
 * Hosts the rotate and flip screen of the image editor. It stacks a source image fragment, a
 * sticker fragment and a frame fragment in one container and wires four buttons, one per
 * transform. Each action asks the source fragment to add an effect, realigns the session's frame
 * and stickers to the new display matrix, redraws the sticker layer and, when the host is
 * ImageEditorActivity, updates its save button. The frame fragment's pre-draw callback runs the
 * same realignment after pushing the display matrix to the frame, and onBitmapChanged refits the
 * new image and realigns the frame and stickers.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.BaseEditorFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.SourceFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FirstEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FlipHorizontalTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FlipVerticalTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.RotateCounterClockwiseTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameGeometry;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerTransform;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;

import java.util.ArrayList;

/**
 * 좌우 회전, 상하, 좌우 대칭 Fragment
 * 
 */
public class RotateFragment extends BaseEditorFragment {

	private static final String TAG = RotateFragment.class.getSimpleName();
	
	/**
	 * Created in onViewCreated and null before then; refreshSticker and updateFrameRotation check
	 * for that before use.
	 */
	StickerFragment stickerFragment;
	FrameFragment frameFragment;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_rotate_fragment, null);
		return view;
	}

	@Override
	public final void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() == null || view == null)
			return;

        if (getActivity() != null)
        {
            final LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.editor_top_bar);
            if (layout != null)
            {
                // The top bar belongs to the activity and is rebuilt 100 ms later. The Runnable
                // re-checks getActivity because the fragment may have been detached in the
                // meantime.
                layout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() == null)
                            return;
                        LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // 13.33 dp converted to pixels and truncated.
                        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.33F, getActivity().getResources().getDisplayMetrics());
                        layout.removeAllViews();
                        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        ImageView img = new ImageView(getActivity());
                        img.setBackgroundResource(R.drawable.title_rotation);
                        layout.addView(img, params);
                    }
                }, 100);
            }
        }

		FragmentManager fm = getChildFragmentManager();
		// The child manager can restore fragments with these tags from an earlier instance, so
		// they are removed before fresh ones are added to the same container.
		Fragment oldFragment = getChildFragmentManager().findFragmentByTag(SourceFragment.class.getName());
		if (oldFragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.remove(oldFragment);
			ft.commit();
		}

		oldFragment = getChildFragmentManager().findFragmentByTag(StickerFragment.class.getName());
		if (oldFragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.remove(oldFragment);
			ft.commit();
		}

		oldFragment = getChildFragmentManager().findFragmentByTag(FrameFragment.class.getName());
		if (oldFragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.remove(oldFragment);
			ft.commit();
		}

		// Source is replaced, then sticker and frame are added to the same container in that
		// order, stacking them above it.
		FragmentTransaction ft = fm.beginTransaction();
		sourceFragment = (SourceFragment) Fragment.instantiate(getActivity(),
				SourceFragment.class.getName(), null);
		ft.replace(R.id.editor_rotate_src_fragment_frame, sourceFragment,
				SourceFragment.class.getName());
		ft.commit();
		// commit is asynchronous, so this flag is set on the fragment before its view exists.
		sourceFragment.setScreenFitForce(true);

		ft = fm.beginTransaction();
		stickerFragment = (StickerFragment) Fragment.instantiate(getActivity(),
				StickerFragment.class.getName(), null);
		ft.add(R.id.editor_rotate_src_fragment_frame, stickerFragment,
				StickerFragment.class.getName());
		ft.commit();

		ft = fm.beginTransaction();
		frameFragment = (FrameFragment) Fragment.instantiate(getActivity(),
				FrameFragment.class.getName(), null);
		ft.add(R.id.editor_rotate_src_fragment_frame, frameFragment,
				FrameFragment.class.getName());
		ft.commit();
		// Pushes the current display matrix to the frame fragment, then repeats the frame and
		// sticker realignment that the buttons use.
		frameFragment.setPreDrawCallback(new Runnable() {
			@Override
			public void run() {
				frameFragment.updateFrameMatrix(getDisplayMatrix());
				frameFragment.refresh();

				updateFrameRotation();
				sourceFragment.getDisplayRect();
				updateStickers();
				refreshSticker();
			}
		});

		if (view != null) {
			Button btnRotateClockWise = (Button) view
					.findViewById(R.id.editor_rotate_btn_clock_wise);
			Button btnRotateCounterClockWise = (Button) view
					.findViewById(R.id.editor_rotate_btn_counter_clock_wise);
			Button btnFlipVertical = (Button) view
					.findViewById(R.id.editor_rotate_btn_sym_diplay_up_down);
			Button btnFlipHorizontal = (Button) view
					.findViewById(R.id.editor_rotate_btn_sym_diplay_left_right);

			// Each button records an analytics event through DataManager before applying its
			// transform.
			btnRotateClockWise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManager.getInstance().trackEvent("rom.cw");
					rotateClockwise();
				}
			});

			btnRotateCounterClockWise
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataManager.getInstance().trackEvent("rom.ccw");
							rotateCounterClockwise();
						}
					});

			btnFlipVertical.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManager.getInstance().trackEvent("rom.vrev");
					flipVertical();
				}
			});

			btnFlipHorizontal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManager.getInstance().trackEvent("rom.hrev");
					flipHorizontal();
				}
			});
		}
	}

	/**
	 * 오른쪽으로 회전
	 */
	public final void rotateClockwise() {
		// The effect is added before updateFrameRotation and updateStickers, so both read display
		// state that already includes it.
		if (sourceFragment != null) {
			sourceFragment.getDisplayRect();
			sourceFragment.addEffectFirst();
			updateFrameRotation();
			new FirstEffect();
			updateStickers();
			refreshSticker();
			
			// The save button is refreshed only when the host is ImageEditorActivity.
			if(getActivity() != null && getActivity() instanceof ImageEditorActivity ){
			    ((ImageEditorActivity)getActivity()).updateSaveButton();
			}
		}
	}

	/**
	 * 왼쪽으로 회전
	 */
	public final void rotateCounterClockwise() {
		// Same sequence as rotateClockwise, with addEffectSecond.
		if (sourceFragment != null) {
			sourceFragment.getDisplayRect();
			sourceFragment.addEffectSecond();
			updateFrameRotation();
			new RotateCounterClockwiseTask();
			updateStickers();
			refreshSticker();
			
            if(getActivity() != null && getActivity() instanceof ImageEditorActivity ){
                ((ImageEditorActivity)getActivity()).updateSaveButton();
            }
		}
	}

	/**
	 * 상하 대칭
	 */
	public final void flipVertical() {
		// Same sequence as rotateClockwise, with addEffectThird.
		if (sourceFragment != null) {
			sourceFragment.getDisplayRect();
			sourceFragment.addEffectThird();
			updateFrameRotation();
			new FlipVerticalTask();
			updateStickers();
			refreshSticker();
			
            if(getActivity() != null && getActivity() instanceof ImageEditorActivity ){
                ((ImageEditorActivity)getActivity()).updateSaveButton();
            }
		}
	}

	/**
	 * 좌우 대칭
	 */
	public final void flipHorizontal() {
		// Same sequence as rotateClockwise, with addEffectFourth.
		if (sourceFragment != null) {
			sourceFragment.getDisplayRect();
			sourceFragment.addEffectFourth();
			updateFrameRotation();
			new FlipHorizontalTask();
			updateStickers();
			refreshSticker();
			
            if(getActivity() != null && getActivity() instanceof ImageEditorActivity ){
                ((ImageEditorActivity)getActivity()).updateSaveButton();
            }
		}
	}

	/**
	 * 좌우 상하 대칭 변경 시 스티커 업데이트 하는 함수
	 */
	final void updateStickers() {
		// Stickers live in the EditorSession singleton; nothing changes without an
		// ImageEditorActivity host, a session or a sticker list.
		if (getActivity() == null || !(getActivity() instanceof ImageEditorActivity))
			return;

		EditorSession session = EditorSession.getInstance();
		ArrayList<StampItem> stickers = null;
		if (session != null) {
			stickers = session.stickers;
		}

		if (stickers != null) {
			StickerTransform option = null;
			// Each sticker's options are replaced by a new transform built from the source
			// fragment's current display matrix, dropping any earlier transform; an empty list
			// changes nothing.
			for (StampItem stampItem : stickers) {
				option = new StickerTransform(sourceFragment.getDisplayMatrix());
				stampItem.options = option;
			}
		}
	}

	/**
	 * 좌우 상단 대칭 변경시 프레임 업데이트하는 함수
	 */
	final void updateFrameRotation() {
		Logger.debug(TAG, "update frame rotate");

		EditorSession session = EditorSession.getInstance();
		FrameInfo frame = null;
		if (session != null) {
			frame = session.frameInfo;
		}

		// type 0 means no frame is applied
		if (frame == null || frame.getType() == 0)
			return;

		// Null until onViewCreated has created the frame fragment.
		if (frameFragment == null)
			return;

		Matrix originMatrix = null;
		RectF viewRect = null;
		RectF imageRect = null;
		RectF drawRect = null;
		RectF cropRect = null;

		// View-space rectangle covering the whole source fragment view.
		viewRect = new RectF(0, 0, sourceFragment.getView().getWidth(),
				sourceFragment.getView().getHeight());

		originMatrix = new Matrix();

		drawRect = FrameGeometry.getFrameRect(
				((ImageEditorActivity) getActivity()).getPictureInfo(), frame.getSource());
		// imageRect is the same object as drawRect, so the mapRect below rewrites both.
		imageRect = drawRect;

		cropRect = sourceFragment.getMappedCropRect();

		// Fits the frame rectangle inside the view, centred and keeping its aspect ratio. Example:
		// 1000x750 in a 1080x1200 view scales by min(1.08, 1.6) = 1.08 to 1080x810, offset 195 px
		// down. The frame stores this matrix before imageRect is mapped.
		originMatrix.setRectToRect(imageRect, viewRect,
				Matrix.ScaleToFit.CENTER);

		if (cropRect == null || imageRect == null)
			return;

		frame.setOriginMatrix(originMatrix);
		// From here imageRect is the frame's on-screen rectangle in view coordinates.
		originMatrix.mapRect(imageRect);

		Matrix triMatrix = new Matrix(getDisplayMatrix());
		if (cropRect.isEmpty() || imageRect.isEmpty())
			return;

		// Taking the smaller ratio keeps the whole crop area inside the frame's on-screen
		// rectangle. Example: a 1080x810 frame rect and a 540x540 crop give min(2.0, 1.5) = 1.5.
		float scale = Math.min(imageRect.width() / cropRect.width(),
				imageRect.height() / cropRect.height());

		// Scales about the view centre: shift the centre to the origin, scale, shift back, all
		// after the existing display matrix.
		triMatrix.postTranslate(-viewRect.centerX(), -viewRect.centerY());
		triMatrix.postScale(scale, scale);
		triMatrix.postTranslate(viewRect.centerX(), viewRect.centerY());

		// One matrix drives the stored frame transform, the frame overlay and the source image,
		// which keeps them aligned. The crop area and view crop area both become the frame's
		// on-screen rectangle.
		frame.setTransformMatrix(triMatrix);
		frameFragment.updateFrameMatrix(triMatrix);
		sourceFragment.applyMatrix(triMatrix);
		sourceFragment.setCropArea(imageRect);
		sourceFragment.setImageBackground(0xFF1A1A20);
		sourceFragment.setViewCropArea(imageRect);
	}

	/**
	 * 좌우 상단 대칭 변경시 스티커 업데이트 하는 함수
	 */
	final void refreshSticker() {
		// Redraws stickers with the current display matrix and the source's mapped crop rect; does
		// nothing until both fragments exist.
		if (stickerFragment != null && sourceFragment != null) {
			stickerFragment.setDisplayMatrix(getDisplayMatrix());
			stickerFragment.setCropRect(sourceFragment
					.getMappedCropRect());
			stickerFragment.invalidateStickers();
		}
	}

	@Override
	public final void onBitmapChanged(Bitmap bitmap) {
        // The image is replaced and refitted before updateFrameRotation, so the frame maths reads
        // the refitted display state. Sticker transforms are not rebuilt here, only redrawn.
        if (sourceFragment != null)
        {
            Logger.debug(TAG, "setSrcBitmap rotate");
            sourceFragment.onBitmapChanged(bitmap);
            sourceFragment.refitImage();
            updateFrameRotation();
            refreshSticker();
        }
	}

}
