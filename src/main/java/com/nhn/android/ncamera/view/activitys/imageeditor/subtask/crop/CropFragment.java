/*
 * Runs the crop step of the image editor. It hosts a SourceFragment and a StickerFragment as child
 * fragments and draws a CutFrameView frame over them that the user drags by one of nine handles,
 * either freely or at a fixed aspect ratio. cropRect is the shared state: it is in the same
 * coordinates as sourceFragment.getDisplayRect(), is filled by a one-shot pre-draw listener after
 * layout, and is edited by onTouchDown/onTouchMove (which share activeHandle, lastX and lastY).
 * Applying the crop passes cropRect to the source, re-bases every session sticker onto the new
 * display matrix and stores origin and transform matrices in the session's frame info.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.BaseEditorFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.SourceFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameGeometry;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerTransform;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;

import java.util.ArrayList;

public class CropFragment extends BaseEditorFragment
{
	/**
	 * Tags under which the child fragments are added, so that copies left from an earlier view can
	 * be found and removed before new ones are added.
	 */
	private static final String SRC_FRAG = "crop_src_fragment";
	private static final String STICKER_FRAG = "crop_sticker_fragment";
	// Length of smallest size of cropping frame.
	private static final int kSmallestRectSize = 100;
	// 100: free, 200: 1:1, 300: 3:4, 400: 4:3, 500: lock current ratio
	int ratioMode = 100;
	/**
	 * Width divided by height, used only by the fixed-ratio branch of onTouchMove. For example,
	 * with 1.33333335 (mode 400), a 300-wide frame is 225 high.
	 */
	private float aspectRatio;
	/**
	 * Chooses between the free-drag branch and the fixed-ratio branch in onTouchMove.
	 */
	boolean fixedRatio = false;
	/**
	 * Read only by the first pre-draw listener: when true, the frame starts from the source's
	 * mapped crop rectangle instead of the full display rectangle.
	 */
	boolean hasPendingChange = false;
	boolean bitmapApplied = false;

	StickerFragment stickerFragment;
	CutFrameView cutFrame;
	/**
	 * Null until the first pre-draw callback runs; validateCropSize returns early while it is
	 * null.
	 */
	RectF cropRect;
	Button btnCrop;
	/**
	 * Created in onViewCreated on the UI thread; onBitmapChanged posts its frame reset through it.
	 */
	Handler handler;

	// Items about crapping ratio
	ImageButton btnFree;
	ImageButton btnOneByOne;
	ImageButton btnThreeByFour;
	ImageButton btnFourByThree;
	ImageButton btnLock;
	ImageView btnRatio;
	ViewGroup ratioDetail;

	DisplayMetrics displayMetrics;
	/**
	 * Index into the 3x3 grid of handle points built in onTouchDown, in row order: 0-2 top row,
	 * 3-5 middle row, 6-8 bottom row. Index 4 is the centre and means the whole frame moves.
	 */
	int activeHandle;
	/**
	 * Last touch position. Moves work from the delta to this point, so every path that consumes a
	 * move must update it.
	 */
	float lastX;
	float lastY;

	/**
	 * Returns true for every event, consuming it without acting on it.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}
	};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null root, so the layout root's own layout params are not resolved
		// against the container.
		return inflater.inflate(R.layout.layout_crop_fragment, null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Without an activity or view nothing is set up, and handler, cutFrame and the buttons all
		// stay null.
		if (getActivity() == null || view == null)
		{
			return;
		}
		handler = new Handler();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Child fragments restored under the same tags are removed first, so that two instances do
		// not end up stacked in the same container.
		Fragment oldSourceFragment = getChildFragmentManager().findFragmentByTag(SRC_FRAG);
		if (oldSourceFragment != null)
		{
			// If there is a source fragment added, remove it.
			FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
			removeTransaction.remove(oldSourceFragment);
			removeTransaction.commit();
		}
		Fragment oldStickerFragment = getChildFragmentManager().findFragmentByTag(STICKER_FRAG);
		if (oldStickerFragment != null)
		{
			// If there is a sticker fragment added, remove it.
			FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
			removeTransaction.remove(oldStickerFragment);
			removeTransaction.commit();
		}
		
		sourceFragment = (SourceFragment) Fragment.instantiate(getActivity(), SourceFragment.class.getName(), null);
		sourceFragment.setScreenFitForce(true);
		sourceFragment.showFullSource();
		
		cutFrame = (CutFrameView) view.findViewById(R.id.editor_crop_frame);
		// The display rect is only meaningful after layout. The listener therefore runs once, just
		// before the first draw, and unregisters itself first so that later frames do not reset
		// the crop.
		cutFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				cutFrame.getViewTreeObserver().removeOnPreDrawListener(this);
				if (!hasPendingChange)
				{
					sourceFragment.showFullSource();

					cutFrame.setOuterRect(sourceFragment.getDisplayRect());
					cutFrame.setCropRect(sourceFragment.getDisplayRect());
					cutFrame.invalidate();
					// A copy is kept so that later edits to cropRect do not change the rectangle
					// the source fragment returned.
					cropRect = new RectF(sourceFragment.getDisplayRect());
				}
				else
				{
					cutFrame.setOuterRect(sourceFragment.getDisplayRect());
					cutFrame.setCropRect(sourceFragment.getMappedCropRect());
					cutFrame.invalidate();
					cropRect = new RectF(sourceFragment.getMappedCropRect());
				}
				updateStickerFragment();
				return true;
			}
		});

		cutFrame.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				// CutFrameView draws everything shifted by 5dp; the touch is shifted back to match.
				motionEvent.offsetLocation(-5 * displayMetrics.density, -5 * displayMetrics.density);
				// Only DOWN and MOVE are handled. UP and CANCEL are consumed and ignored, so the
				// frame stays where the last move left it.
				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						onTouchDown(motionEvent);
						break;
					case MotionEvent.ACTION_MOVE:
						onTouchMove(motionEvent);
						break;
				}
				return true;
			}
		});
		ft.add(R.id.editor_crop_src_fragment_frame, sourceFragment, SRC_FRAG);
		ft.commit();

		// The sticker fragment goes into the same container in a second transaction after the
		// source, so its view comes later in the container's child order.
		ft = fm.beginTransaction();
		stickerFragment = (StickerFragment) Fragment.instantiate(getActivity(), StickerFragment.class.getName(), null);
		ft.add(R.id.editor_crop_src_fragment_frame, stickerFragment, STICKER_FRAG);
		ft.commit();
		stickerFragment.setListener(new StickerFragment.OnStickerFragmentListener()
		{
			@Override
			public void onStampSelected(StampItem item)
			{

			}

			@Override
			public void onStampDeselected()
			{
				// Crop is enabled unless cropRect and the source's mapped crop rect contain each
				// other, that is, unless they are equal. validateCropSize below may then disable
				// it again for a frame that is too small.
				setCropEnabled(!cropRect.contains(sourceFragment.getMappedCropRect())
						|| !sourceFragment.getMappedCropRect().contains(cropRect));
				cutFrame.setCropRect(cropRect);
				cutFrame.invalidate();
				validateCropSize();
			}

			@Override
			public void onStampDoubleTap()
			{

			}

			@Override
			public void onStampChanged(boolean effect)
			{
				setCropEnabled(!cropRect.contains(sourceFragment.getMappedCropRect())
						|| !sourceFragment.getMappedCropRect().contains(cropRect));
				cutFrame.setCropRect(cropRect);
				cutFrame.invalidate();
				validateCropSize();
			}
		});
		btnCrop = (Button) view.findViewById(R.id.editor_crop_btn_crop);
		Button btnRev = (Button) view.findViewById(R.id.editor_crop_btn_rev);
		btnFree = (ImageButton) view.findViewById(R.id.editor_crop_btn_free);
		btnOneByOne = (ImageButton) view.findViewById(R.id.editor_crop_btn_one_by_one);
		btnThreeByFour = (ImageButton) view.findViewById(R.id.editor_crop_btn_three_by_four);
		btnFourByThree = (ImageButton) view.findViewById(R.id.editor_crop_btn_four_by_three);
		btnLock = (ImageButton) view.findViewById(R.id.editor_crop_btn_lock);

		btnRatio = (ImageView) view.findViewById(R.id.editor_crop_btn_ratio);
		ratioDetail = (ViewGroup) view.findViewById(R.id.editor_crop_ratio_detail);

		btnRatio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ratioDetail.getVisibility() == View.GONE)
				{
					btnRatio.setSelected(true);
					ratioDetail.setVisibility(View.VISIBLE);
				}
				else
				{
					// On closing the panel, the ratio icon stays selected for every mode except
					// free (100).
					if (ratioMode != 100)
					{
						btnRatio.setSelected(true);
					}
					else
					{
						btnRatio.setSelected(false);
					}
					ratioDetail.setVisibility(View.GONE);
				}
			}
		});
		btnCrop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				applyCrop();
			}
		});
		btnRev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				resetCrop();
			}
		});
		btnFree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping free while it is already selected does not reset the frame; it only
				// closes the panel if the panel is open.
				if (!view.isSelected())
				{
					setRatioMode(100);
					updateRatioButtons();
				}
				else if (ratioDetail.getVisibility() == View.VISIBLE)
				{
					ratioDetail.setVisibility(View.GONE);
					btnRatio.setSelected(false);
				}
			}
		});
		btnOneByOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setRatioMode(200);
				updateRatioButtons();
			}
		});
		btnThreeByFour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setRatioMode(300);
				updateRatioButtons();
			}
		});
		btnFourByThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setRatioMode(400);
				updateRatioButtons();
			}
		});
		btnLock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setRatioMode(500);
				updateRatioButtons();
			}
		});

		// Starts disabled because the frame initially matches the current crop.
		setCropEnabled(false);
		updateRatioButtons();

		if (getActivity() != null)
		{
			final LinearLayout topLayout = (LinearLayout) getActivity().findViewById(R.id.editor_top_bar);
			if (topLayout != null)
			{
				// After 100 ms, hides the children at positions 2 and 3 of the activity's top bar.
				// INVISIBLE keeps their space in the layout, and each index is null-checked
				// because the bar may have fewer children.
				topLayout.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (topLayout.getChildAt(2) != null)
						{
							topLayout.getChildAt(2).setVisibility(View.INVISIBLE);
						}
						if (topLayout.getChildAt(3) != null)
						{
							topLayout.getChildAt(3).setVisibility(View.INVISIBLE);
						}
					}
				}, 100);
			}
		}

		// density is read by the touch handler. Touch events can only arrive after this method has
		// returned on the UI thread, by which time the metrics are filled.
		displayMetrics = new DisplayMetrics();
		if (getActivity() != null)
		{
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
		}
	}

	/**
	 * Clears every ratio button and then selects the one matching ratioMode, also choosing the
	 * matching icon. A mode outside 100-500 leaves no button selected and the btn_ratio_01 icon.
	 * The panel is always closed.
	 */
	final void updateRatioButtons()
	{
		int res = R.drawable.btn_ratio_01;
		btnFree.setSelected(false);
		btnOneByOne.setSelected(false);
		btnThreeByFour.setSelected(false);
		btnFourByThree.setSelected(false);
		btnLock.setSelected(false);
		switch (ratioMode)
		{
			case 100:
				btnFree.setSelected(true);
				break;
			case 200:
				res = R.drawable.btn_ratio_04;
				btnOneByOne.setSelected(true);
				break;
			case 300:
				res = R.drawable.btn_ratio_03;
				btnThreeByFour.setSelected(true);
				break;
			case 400:
				res = R.drawable.btn_ratio_02;
				btnFourByThree.setSelected(true);
				break;
			case 500:
				res = R.drawable.btn_ratio_05;
				btnLock.setSelected(true);
				break;
		}
		btnRatio.setImageResource(res);
		btnRatio.setSelected(false);
		ratioDetail.setVisibility(View.GONE);
	}

	private void setCropEnabled(boolean enabled)
	{
		btnCrop.setEnabled(enabled);
	}

	/*
	 * 크롭핑필터를 실행하기전에 크롭핑프레임이 최소가격미만으로 되는가를
	 * 검사하고 만일 최소가격이하로 될 경우에는 크롭핑확정버턴을 비활성화시킨다.
	 */
	private void validateCropSize()
	{
		// cropRect is null before the first pre-draw pass.
		if (cropRect == null)
		{
			return;
		}

		RectF rectF = new RectF();
		Matrix matrix = new Matrix();

		// The frame is mapped through the inverse of getDisplayMatrix(), so the minimum size is
		// checked in the unscaled space rather than in screen pixels. If there is no matrix, the
		// identity is used and the check is made in view units.
		Matrix invert = getDisplayMatrix();
		if (invert != null)
		{
			invert.invert(matrix);
		}
		matrix.mapRect(rectF, cropRect);

		// This check can only disable the button, never enable it; callers enable it first.
		if (rectF.width() < kSmallestRectSize || rectF.height() < kSmallestRectSize)
		{
			setCropEnabled(false);
		}
	}

	/*
	 * touch down
	 */
	public final void onTouchDown(MotionEvent motionEvent)
	{
		// Picks the handle point nearest to the touch within a radius of 30dp. For example, at
		// density 2 the radius is 60px: a touch 40px from the top-left corner and 50px from the
		// top centre selects handle 0. A touch near no handle keeps handle 4 and moves the frame.
		int i = 0;

		float mousePositionX = motionEvent.getX();
		float mousePositionY = motionEvent.getY();

		activeHandle = 4;

		PointF[] handleLocs = {
				new PointF(cropRect.left, cropRect.top),
				new PointF(cropRect.centerX(), cropRect.top),
				new PointF(cropRect.right, cropRect.top),
				
				new PointF(cropRect.left, cropRect.centerY()),
				new PointF(cropRect.centerX(), cropRect.centerY()),
				new PointF(cropRect.right, cropRect.centerY()),
				
				new PointF(cropRect.left, cropRect.bottom),
				new PointF(cropRect.centerX(), cropRect.bottom),
				new PointF(cropRect.right, cropRect.bottom)
		};

		PointF point = new PointF(mousePositionX, mousePositionY);

		// The radius shrinks to each closer distance found, so the loop ends holding the nearest
		// point.
		float minDistance = displayMetrics.density * 30.0f;
		while (true)
		{
			if (i >= handleLocs.length)
			{
				break;
			}

			float distance = (point.x - handleLocs[i].x) * (point.x - handleLocs[i].x) + (point.y - handleLocs[i].y)
					* (point.y - handleLocs[i].y);
			distance = (float) Math.sqrt(distance);
			if (distance < minDistance)
			{
				activeHandle = i;
				minDistance = distance;
			}

			i++;
		}

		// If no point came within the radius, the centre (move) handle is kept.
		if (minDistance >= displayMetrics.density * 30.0f)
		{
			activeHandle = 4;
		}

		lastX = motionEvent.getX();
		lastY = motionEvent.getY();
	}

	/*
	 * touch move
	 */
	public final void onTouchMove(MotionEvent motionEvent)
	{
		Rect bound = new Rect();
		// roundOut widens the display rect to whole pixels. A touch outside it is ignored
		// entirely, including lastX/lastY, so the next move inside measures its delta from the
		// last accepted point.
		sourceFragment.getDisplayRect().roundOut(bound);

		RectF boundF = new RectF(bound);
		// Only when touching at source image, cropping is available.
		if (boundF.contains(motionEvent.getX(), motionEvent.getY()))
		{
			if (!fixedRatio)
			{
				RectF oldRect = new RectF(cropRect);

				float dx = motionEvent.getX() - lastX;
				float dy = motionEvent.getY() - lastY;

				RectF displayRect = sourceFragment.getDisplayRect();

				// Clamped movement, used only when the whole frame is moved.
				float offsetX = dx;
				float offsetY = dy;

				// For a whole-frame move, each axis is blocked separately if it would leave the
				// display rect. For example, with left at 10, display left at 0 and dx of -15, the
				// frame still moves vertically but not horizontally. Edge and corner handles use
				// the raw dx/dy and are clipped later by applyCropBounds.
				if (cropRect.left + dx < displayRect.left || cropRect.right + dx > displayRect.right)
				{
					offsetX = 0.0f;
				}

				if (cropRect.top + dy < displayRect.top || cropRect.bottom + dy > displayRect.bottom)
				{
					offsetY = 0.0f;
				}

				// Each handle moves only the edges it lies on: corners move two edges, mid-edge
				// handles one, and the centre moves the whole frame.
				switch (activeHandle)
				{
					case 0:
						cropRect.left += dx;
						cropRect.top += dy;
						break;
					case 1:
						cropRect.top += dy;
						break;
					case 2:
						cropRect.right += dx;
						cropRect.top += dy;
						break;
					case 3:
						cropRect.left += dx;
						break;
					case 4:
						cropRect.offset(offsetX, offsetY);
						break;
					case 5:
						cropRect.right += dx;
						break;
					case 6:
						cropRect.left += dx;
						cropRect.bottom += dy;
						break;
					case 7:
						cropRect.bottom += dy;
						break;
					case 8:
						cropRect.right += dx;
						cropRect.bottom += dy;
						break;
				}

				// Clips, checks the minimum size and records the touch point as the new last
				// position.
				applyCropBounds(oldRect, displayRect, motionEvent);
				validateCropSize();
			}
			else
			{
				// Debug log of the raw touch position.
				Logger.debug("tailt", "" + motionEvent.getX() + "//" + motionEvent.getY());
				RectF oldRect = new RectF(cropRect);
				RectF displayRect = sourceFragment.getDisplayRect();

				// In fixed-ratio mode only the corners 0, 2, 6 and 8 resize. Every other handle,
				// including the mid-edge ones, moves the frame through the default branch. The
				// corner branches use the absolute touch X against the frame edge, not lastX, and
				// ignore touch Y.
				switch (activeHandle)
				{
					case 0:
					{
						// Left and top shift by dx and dx/aspectRatio, so width and height shrink
						// in proportion. For example, at ratio 1.0 a touch 20px right of the left
						// edge moves left and top in by 20 each.
						float dx = (motionEvent.getX() - cropRect.left);
						float dy = dx / aspectRatio;
						if (cropRect.left + dx < displayRect.left)
						{
							dx = 0.0f;
						}
						if (cropRect.top + dy < displayRect.top)
						{
							dy = 0.0f;
						}
						// The corner moves only if neither axis was blocked at the display edge,
						// so the ratio cannot be broken by a one-axis update.
						if (dx != 0.0f && dy != 0.0f)
						{
							cropRect.left = cropRect.left + dx;
							cropRect.top = cropRect.top + dy;
						}
						break;
					}
					case 2:
					{
						float dx = (motionEvent.getX() - cropRect.right);
						// Growing to the right raises the top by the same proportion. For example,
						// at ratio 0.75 with dx of 15, dy is 20: the width grows by 15 and the
						// height by 20, and 15/20 keeps 0.75.
						float dy = dx / aspectRatio;
						if (cropRect.right + dx > displayRect.right)
						{
							dx = 0.0f;
						}
						if (cropRect.top - dy < displayRect.top)
						{
							dy = 0.0f;
						}
						if (dx != 0.0f && dy != 0.0f)
						{
							cropRect.right = cropRect.right + dx;
							cropRect.top = cropRect.top - dy;
						}
						break;
					}

					case 6:
					{
						float dx = (motionEvent.getX() - cropRect.left);
						// The left edge moves by dx and the bottom by -dy, so moving left (dx
						// negative) lowers the bottom and grows both sides together.
						float dy = dx / aspectRatio;
						if (cropRect.left + dx < displayRect.left)
						{
							dx = 0.0f;
						}
						if (cropRect.bottom - dy > displayRect.bottom)
						{
							dy = 0.0f;
						}
						if (dx != 0.0f && dy != 0.0f)
						{
							cropRect.left = cropRect.left + dx;
							cropRect.bottom = cropRect.bottom - dy;
						}
						break;
					}

					case 8:
					{
						float dx = (motionEvent.getX() - cropRect.right);
						// The right and bottom edges both move outward by dx and dx/aspectRatio.
						float dy = dx / aspectRatio;
						if (cropRect.right + dx > displayRect.right)
						{
							dx = 0.0f;
						}
						if (cropRect.bottom + dy > displayRect.bottom)
						{
							dy = 0.0f;
						}
						if (dx != 0.0f && dy != 0.0f)
						{
							cropRect.right = cropRect.right + dx;
							cropRect.bottom = cropRect.bottom + dy;
						}
						break;
					}

					default:
					{
						// Same clamped whole-frame move as in free mode. lastX/lastY are updated
						// here, and again in applyCropBounds.
						float dx = motionEvent.getX() - lastX;
						float dy = motionEvent.getY() - lastY;

						if (cropRect.left + dx < displayRect.left || cropRect.right + dx > displayRect.right)
						{
							dx = 0.0f;
						}

						if (cropRect.top + dy < displayRect.top || cropRect.bottom + dy > displayRect.bottom)
						{
							dy = 0.0f;
						}

						lastX = motionEvent.getX();
						lastY = motionEvent.getY();

						cropRect.offset(dx, dy);

						break;
					}
				}

				applyCropBounds(oldRect, displayRect, motionEvent);
				validateCropSize();
			}
		}
	}

	/**
	 * Clips cropRect to the display rect and then rejects a shrink that leaves it under
	 * kSmallestRectSize, either in view units or after mapping through the inverse display matrix.
	 * By && precedence, a width check only applies if the width shrank, and likewise for height,
	 * so a frame already under the minimum may still grow. For example, a width going from 120 to
	 * 95 is reverted to oldRect, while a width going from 80 to 90 is accepted.
	 */
	private void applyCropBounds(RectF oldRect, RectF displayRect, MotionEvent motionEvent)
	{
		cropRect.setIntersect(cropRect, displayRect);

		lastX = motionEvent.getX();
		lastY = motionEvent.getY();

		RectF mappedRect = new RectF();
		Matrix invert = new Matrix();
		Matrix displayMatrix = getDisplayMatrix();
		if (displayMatrix != null)
		{
			displayMatrix.invert(invert);
		}
		invert.mapRect(mappedRect, cropRect);
		if ((cropRect.width() < kSmallestRectSize || mappedRect.width() < kSmallestRectSize)
				&& cropRect.width() < oldRect.width()
				|| (cropRect.height() < kSmallestRectSize || mappedRect.height() < kSmallestRectSize)
				&& cropRect.height() < oldRect.height())
		{
			cropRect.set(oldRect);
		}
		else
		{
			// Redraws and updates the crop button only for an accepted change; a reverted frame
			// keeps its previous drawing.
			setCropEnabled(!cropRect.contains(sourceFragment.getMappedCropRect())
					|| !sourceFragment.getMappedCropRect().contains(cropRect));
			cutFrame.setCropRect(cropRect);
			cutFrame.invalidate();
		}
	}

	/**
	 * Modes 200-400 rebuild cropRect as the largest frame of that ratio anchored at the display
	 * rect's top-left. Mode 500 locks the current frame's ratio and falls through, leaving the
	 * frame as it is. Mode 100, and any unknown mode, leave the frame unchanged; only mode 100
	 * clears fixedRatio.
	 */
	public final void setRatioMode(int mode)
	{
		boolean update = true;
		this.ratioMode = mode;
		switch (ratioMode)
		{
			case 100:
				fixedRatio = false;
				update = false;
				break;
			case 200:
				fixedRatio = true;
				aspectRatio = 1.0f;
				break;
			case 300:
				fixedRatio = true;
				aspectRatio = 0.75f;
				break;
			case 400:
				fixedRatio = true;
				aspectRatio = 1.33333335f;
				break;
			case 500:
				fixedRatio = true;
				aspectRatio = cropRect.width() / cropRect.height();
				// Keeps the current frame; falls through.
			default:
				update = false;
		}

		if (update)
		{
			RectF displayRect = sourceFragment.getDisplayRect();
			float sArt = displayRect.width() / displayRect.height();
			float dArt = aspectRatio;
			// If the display is wider than the target ratio, the frame takes the full height;
			// otherwise it takes the full width. For example, on a 400x300 display, mode 200 gives
			// a 300x300 frame. On a 400x500 display, mode 400 gives 400x300.
			if (sArt > dArt)
			{
				cropRect = new RectF(displayRect.left, displayRect.top, displayRect.left + displayRect.height()
						* aspectRatio, displayRect.bottom);
			}
			else
			{
				cropRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.top
						+ displayRect.width() / aspectRatio);
			}
		}

		setCropEnabled(!cropRect.contains(sourceFragment.getMappedCropRect())
				|| !sourceFragment.getMappedCropRect().contains(cropRect));
		cutFrame.setCropRect(cropRect);
		cutFrame.invalidate();
		validateCropSize();
	}

	/*
	 * 크롭핑결정단추를 눌렀을때
	 */
	public final void applyCrop()
	{
		// Passes the view-space frame to the source as a crop effect. The display rect and mapped
		// crop rect are then read back because the source re-fits the image, and cropRect is
		// replaced by the new mapped crop.
		if (sourceFragment == null)
		{
			return;
		}

		sourceFragment.addCropEffect(cropRect);
		cutFrame.setOuterRect(sourceFragment.getDisplayRect());
		cutFrame.setCropRect(sourceFragment.getMappedCropRect());
		cutFrame.invalidate();
		cropRect = new RectF(sourceFragment.getMappedCropRect());
		// Stickers are re-based onto the new display matrix before the sticker fragment is handed
		// that matrix and refreshed.
		transformStickers();
		updateStickerFragment();
		// Update frame info with transform matrix when cropping.
		EditorSession session = EditorSession.getInstance();
		if (session != null)
		{
			FrameInfo frameInfo = session.frameInfo;
			// Frame info of type 0 is left untouched.
			if (frameInfo != null && frameInfo.getType() != 0)
			{
				Matrix matrix = new Matrix();
				// The origin matrix fits the frame's source rect centred into the source view's
				// bounds. mapRect then turns rectSrc into that fitted rect in view coordinates.
				RectF rectView = new RectF(sourceFragment.getView().getLeft(), sourceFragment.getView().getTop(), sourceFragment
						.getView().getRight(), sourceFragment.getView().getBottom());
				RectF rectSrc = FrameGeometry.computeFrameRect(((ImageEditorActivity) getActivity()).getPictureInfo(), frameInfo.getSource());
				matrix.setRectToRect(rectSrc, rectView, Matrix.ScaleToFit.CENTER);
				// Store this as origin matrix.
				frameInfo.setOriginMatrix(matrix);
				matrix.mapRect(rectSrc);

				matrix = new Matrix(getDisplayMatrix());
				rectView = sourceFragment.getMappedCropRect();

				// The display matrix is shrunk about the crop centre only if the fitted frame is
				// smaller than the crop. For example, a 300x300 frame over a 400x200 crop gives
				// scales of 0.75 and 1.5, and the smaller one, 0.75, is applied.
				float scaleX = rectSrc.width() / rectView.width();
				float scaleY = rectSrc.height() / rectView.height();
				float scale = scaleX < scaleY ? scaleX : scaleY;
				if (scale < 1)
				{
					matrix.postScale(scale, scale, rectView.centerX(), rectView.centerY());
				}
				// Store this as transform matrix.
				frameInfo.setTransformMatrix(matrix);
			}
		}
		// The frame now equals the mapped crop, so there is nothing left to apply.
		setCropEnabled(false);

		if (getActivity() != null && getActivity() instanceof ImageEditorActivity)
		{
			((ImageEditorActivity) getActivity()).updateSaveButton();
		}

	}

	private void transformStickers()
	{
		// Each sticker keeps its centre in width/height, its signed scale in x/y and its rotation.
		// The old matrix's inverse followed by the new display matrix maps a point from old view
		// space to new view space. That mapping moves the centre, and its scale factor multiplies
		// x/y.
		if (getActivity() == null || !(getActivity() instanceof ImageEditorActivity))
		{
			return;
		}
		// First get all stickers.
		ArrayList<StampItem> items = EditorSession.getInstance().stickers;
		// Transform stickers according to the transform of sourceFragment.
		if (items != null)
		{
			for (StampItem item : items)
			{
				Matrix oldMatrix = item.options.getMatrix();
				Matrix invert = new Matrix();
				oldMatrix.invert(invert);
				invert.postConcat(sourceFragment.getDisplayMatrix());
				// Get new relative position of center of sticker.
				float[] points = { item.width, item.height };
				float[] dsts = new float[2];
				invert.mapPoints(dsts, points);
				/*
				 * Using new relative position, original scale and rotation degree, calculate the new matrix for
				 * sticker.
				 */
				Matrix matrix = new Matrix();
				// Rebuilds the sticker's placement: the stamp is centred on (width, height),
				// rotated about that centre and flipped by the sign of x/y, then carried through
				// the old-to-new mapping.
				matrix.postTranslate(item.width - item.stamp.width / 2, item.height - item.stamp.height / 2);
				matrix.postRotate(item.rotation, item.width, item.height);
				matrix.postScale(Math.signum(item.x), Math.signum(item.y), item.width, item.height);
				matrix.postConcat(invert);

				// Now get the scale of sticker by doing this.
				float[] mValues = new float[9];
				matrix.getValues(mValues);
				// The lengths of the rows of the 2x2 part give the scale along each axis. Rotation
				// and flips do not change these lengths, so multiplying keeps the sign of x/y,
				// which is the flip.
				float x = (float) Math.sqrt(Math.pow(mValues[0], 2) + Math.pow(mValues[1], 2));
				float y = (float) Math.sqrt(Math.pow(mValues[3], 2) + Math.pow(mValues[4], 2));

				// Store new relative position and scale.
				item.x *= x;
				item.y *= y;
				// The new centre is rounded to the nearest whole pixel.
				item.width = (int) (dsts[0] + 0.5);
				item.height = (int) (dsts[1] + 0.5);

				// Each item's transform becomes the current display matrix, so the next crop maps
				// from this state.
				item.options = new StickerTransform(sourceFragment.getDisplayMatrix());
			}
		}
	}

	final void updateStickerFragment()
	{
		if (stickerFragment != null)
		{
			// Hands the sticker fragment the current display matrix and rect and redraws it. It
			// must run after the source has re-fitted.
			stickerFragment.setDisplayMatrix(getDisplayMatrix());
			stickerFragment.setDisplayRect(sourceFragment.getDisplayRect());
			stickerFragment.refresh();
		}
	}


	/*
	 * 크롭핑리벗단추를 눌렀을때
	 */
	public final void resetCrop()
	{
		// Shows the full image again and resets the frame to the full display rect. The source's
		// crop effect is not cleared here; it is replaced only when the frame is applied.
		if (sourceFragment == null)
		{
			return;
		}

		sourceFragment.showFullSource();

		cutFrame.setOuterRect(sourceFragment.getDisplayRect());
		cutFrame.setCropRect(sourceFragment.getDisplayRect());
		cutFrame.invalidate();
		cropRect = new RectF(sourceFragment.getDisplayRect());
		updateStickerFragment();
		// Enabled unconditionally, without the containment comparison used on the other paths.
		setCropEnabled(true);
	}

	@Override
	public final void onBitmapChanged(final Bitmap bitmap)
	{
		// The source gets the new bitmap first. The frame reset is posted, and then deferred to
		// the next pre-draw, so that it reads the display rect only after the new bitmap has been
		// laid out. Any frame the user had set is discarded.
		if (sourceFragment != null)
		{
			sourceFragment.onBitmapChanged(bitmap);
			bitmapApplied = true;

			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					cutFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
					{
						@Override
						public boolean onPreDraw()
						{
							cutFrame.getViewTreeObserver().removeOnPreDrawListener(this);
							sourceFragment.showFullSource();

							cutFrame.setOuterRect(sourceFragment.getDisplayRect());
							cutFrame.setCropRect(sourceFragment.getDisplayRect());
							cutFrame.invalidate();
							cropRect = new RectF(sourceFragment.getDisplayRect());
							updateStickerFragment();
							return true;
						}
					});
				}
			});
		}
	}
}
