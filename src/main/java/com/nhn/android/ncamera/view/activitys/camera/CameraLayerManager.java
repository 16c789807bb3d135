/*
 * Builds, stacks and tears down the camera screen's views inside the activity's root_layout and
 * layout_cameraviews containers. setCameraMode first sizes the shared CameraManager for the chosen
 * mode through CameraSizeHelper. It then creates any mode-specific view and stacks the camera
 * surface relative to it, and clearCameraViews undoes this so another mode can be set. Filter and
 * effect lists and the live filter label bar are created lazily on first request and then kept,
 * and their getters return null until then. showGuideView reads the layout size the preview views
 * were given, so it depends on setCameraMode having run.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.view.CameraSurfaceView;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.camera.widget.CameraGuideView;
import com.nhn.android.ncamera.view.activitys.camera.widget.effect.CircleController;
import com.nhn.android.ncamera.view.activitys.camera.widget.effect.CircleView;
import com.nhn.android.ncamera.view.activitys.camera.widget.effect.EffectAdapter;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterAdapter;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterRenderer;
import com.nhn.android.ncamera.view.common.widget.CustomSeekBar;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

import junit.framework.Assert;

/**
 * 카메라 화면의 레이어 구조 : cameraViewsLayout
 *      [CAMERA_PREVIEW] CircleView
 *      [CAMERA_PREVIEW] LiveFilterPreview
 */
public class CameraLayerManager {
	private static final String LOG_TAG = CameraLayerManager.class.getSimpleName();

	// cameraViewsLayout 은 CameraSurfaceView 등이 addView되는 부모 레이아웃이다.
	CameraActivity activity;
	/**
	 * Both containers are looked up once in the constructor; the lists and label bar go under
	 * rootLayout or a sub layout, and the preview layers go into cameraViewsLayout.
	 */
	final RelativeLayout rootLayout;
	final RelativeLayout cameraViewsLayout;

	// Filter Label UI
	LinearLayout liveFilterBar; // camera_main_sub_layout 에 child로 addView
	LinearLayout liveFilterButton; // liveFilterBar 에 child로 addView
	ImageView liveFilterIcon; // liveFilterButton의 child (이름란 앞의 아이콘)
	TextView liveFilterLabel; // liveFilterButton의 child (필터 이름이 표시됨)
	CustomSeekBar seekBar; // liveFilterBar 에 child로 addView

	// Filter List UI
	LinearLayout filterListLayout; // filterList를 바로 밑에서 잡아 줄 레이아웃 : rootLayout 에 child 로 addView
	HorizontalListView filterList;
	LinearLayout effectListLayout; // effectList를 바로 밑에서 잡아 줄 레이아웃 : rootLayout 에 child 로 addView
	HorizontalListView effectList;

	LinearLayout extraLayout;

	// 카메라,라이브필터,썸네일쉐입 뷰
	CameraSurfaceView cameraPreview;
	LiveFilterRenderer liveFilterPreview;
	CircleView circlePreview;

	// 카메라 사이즈 가이드뷰
	CameraGuideView cameraGuideView;

	// cameraPreview 가 layout_cameraviews 에 addView 되었는지 여부
	boolean previewAdded = false;
	// 카메라 모드 값 (레이어 배치 순서 결정에 사용)
	int mode = -1;
	SettingsManager dataHolder;

	/**
	 * findViewById only finds the two containers if the activity's content view is already set;
	 * otherwise both final fields stay null and every later addView on them throws
	 * NullPointerException.
	 */
	public CameraLayerManager(CameraActivity activity, SettingsManager settingsManager) {
		this.activity = activity;

		rootLayout = (RelativeLayout) this.activity.findViewById(R.id.root_layout);
		// 버튼, 타이틀을 제외한 사진 preview 가 보이는 영역
		cameraViewsLayout = (RelativeLayout) this.activity.findViewById(R.id.layout_cameraviews);

		this.dataHolder = settingsManager;
	}

	/**
	 * Creates the vertical filter container once, bottom-aligned in rootLayout 67.5 dp above the
	 * bottom edge. Later calls see a non-null field and do nothing, so initLiveFilterList and
	 * initLiveFilterButton can call it in either order.
	 */
	private void ensureFilterContainer() {
		if(filterListLayout == null) {
			// Filter List UI
			// rootLayout 에 필터 리스트를 담을 LinearLayout
			RelativeLayout.LayoutParams relLp;
			relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relLp.bottomMargin = DensityUtil.dpToPx(activity.getResources(), 67.5f);
			filterListLayout = new LinearLayout(activity);
			filterListLayout.setLayoutParams(relLp);
			filterListLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.addView(filterListLayout);
		}
	}

	// Initialize List & my Adapter
	public final void initLiveFilterList() {
		// Idempotent: the list is built and attached only on the first call. It starts INVISIBLE
		// and 90 dp tall, so callers must make it visible themselves.
		if (filterList == null) {
			ensureFilterContainer();
			// 필터 리스트
			LinearLayout.LayoutParams linLp;
			linLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					DensityUtil.dpToPx(activity.getResources(), 90f));

			filterList = new HorizontalListView(activity);
			filterList.setListAdapter(new LiveFilterAdapter(activity));
			// 0xcc000000 is ARGB black with alpha 0xcc (204 of 255), about 80 percent opaque, so
			// the preview shows faintly behind the list.
			filterList.setBackgroundColor(0xcc000000);
			filterList.setVisibility(View.INVISIBLE);
			filterList.setLayoutParams(linLp);

			filterListLayout.addView(filterList);
		}
	}

	public final HorizontalListView getFilterList() {
		return filterList;
	}

	public final LiveFilterAdapter getLiveFilterAdapter() {
		// Null until initLiveFilterList has run; the cast holds because that method is the only
		// place in this class that sets this list's adapter.
		return filterList == null ? null : (LiveFilterAdapter)filterList.getListAdapter();
	}

	// Initialize List & my Adapter
	public final void initEffectList() {
		if (effectList == null) {
			// The effect container uses the same bottom rule and the same 67.5 dp margin in the
			// same parent as the filter container, so the two lists occupy the same spot at the
			// bottom of rootLayout.
			if(effectListLayout == null) {

				// rootLayout 에 이펙트 리스트를 담을 LinearLayout
				RelativeLayout.LayoutParams relLp;
				relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relLp.bottomMargin = DensityUtil.dpToPx(activity.getResources(), 67.5f);

				effectListLayout = new LinearLayout(activity);
				effectListLayout.setLayoutParams(relLp);
				effectListLayout.setOrientation(LinearLayout.VERTICAL);

				rootLayout.addView(effectListLayout);
			}

			// 이펙트 리스트
			LinearLayout.LayoutParams linLp;
			linLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					DensityUtil.dpToPx(activity.getResources(), 90f));

			effectList = new HorizontalListView(activity);
			effectList.setListAdapter(new EffectAdapter(activity));
			effectList.setBackgroundColor(0xcc000000);
			effectList.setVisibility(View.INVISIBLE);
			effectList.setLayoutParams(linLp);

			effectListLayout.addView(effectList);
		}
	}

	public final HorizontalListView getEffectList() {
		return effectList;
	}

	public final EffectAdapter getEffectAdapter() {
		// Null until initEffectList has run.
		return effectList == null ? null : (EffectAdapter)effectList.getListAdapter();
	}

	// 필터 레이블 관련 UI 초기화
	public final void initLiveFilterButton() {
		// activity 의 camera_main_sub_layout 에 addView 되는 UI
		//  - LinearLayout : liveFilterButton
		//    - ImageView : liveFilterIcon
		//    - TextView : liveFilterLabel // 라이브 필터 이름

		if (liveFilterButton != null) {
			// A second call returns here, so the button, icon, label and bar are built and
			// attached only once.
			return;
		}

		// 옛날 디바이스에서 필터에 진입하지 못하도록 막아두자.
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL ES
		// 2.0. On older devices the method returns with the bar, button, icon and label still
		// null, and callers of their getters must expect null.
		boolean supportsGLES2 = configurationInfo.reqGlEsVersion >= 0x20000;
		if (!supportsGLES2) {
			return;
		}

		// 라이브 필터 버튼 및 레이아웃 생성 (레이블텍스트와 아이콘)
		ensureFilterContainer();
		// Horizontal padding applied to the left and right of the button's icon and label.
		final int padding = DensityUtil.dpToPx(activity.getResources(), 11.33f);

		// 라이브 필터 레이블 아이콘
		liveFilterIcon = new ImageView(activity);
		LinearLayout.LayoutParams innerLinLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		liveFilterIcon.setLayoutParams(innerLinLp);
		liveFilterIcon.setImageResource(R.drawable.ic_livefilter);

		// 라이브 필터 레이블 텍스트
		liveFilterLabel = new TextView(activity);
			// Icon과 Text 사이 간격을 결정 ( 3.33dp )
			innerLinLp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			innerLinLp.leftMargin = DensityUtil.dpToPx(activity.getResources(), 3.33f);
		liveFilterLabel.setLayoutParams(innerLinLp);
		liveFilterLabel.setTextSize(15.33f);
		liveFilterLabel.setTextColor(0xffeaeaea);
		liveFilterLabel.setText(R.string.camera_livefilter_name_type00);

		// 필터 레이블 바를 생성
		if (liveFilterBar == null) {
			// The bar sits 79.33 dp above the bottom of its parent and 10 dp in from each side.
			// Because it is horizontal, the seek bar that setSeekBarVisible appends later appears
			// to the right of the button.
			RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relLp.leftMargin = DensityUtil.dpToPx(activity.getResources(), 10f);
			relLp.rightMargin = DensityUtil.dpToPx(activity.getResources(), 10f);
			relLp.bottomMargin = DensityUtil.dpToPx(activity.getResources(), 79.33f);

			// 최하단
			relLp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			liveFilterBar = new LinearLayout(activity);
			liveFilterBar.setLayoutParams(relLp);

			liveFilterBar.setOrientation(LinearLayout.HORIZONTAL);
			liveFilterBar.setPadding(0, 0, 0, 0);
			liveFilterBar.setGravity(Gravity.CENTER_VERTICAL);
		}

		// 레이블 텍스트와 아이콘 구성 바
		LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(activity.getResources(), 30f));

		liveFilterButton = new LinearLayout(activity);
		liveFilterButton.setBackgroundResource(R.drawable.bg_livefilter);
		liveFilterButton.setLayoutParams(linLp);
		liveFilterButton.setGravity(Gravity.CENTER);

		liveFilterButton.setPadding(padding, 0, padding, 0);
		liveFilterButton.setOrientation(LinearLayout.HORIZONTAL);
		liveFilterButton.addView(liveFilterIcon);
		liveFilterButton.addView(liveFilterLabel);
		liveFilterBar.addView(liveFilterButton);

		ViewGroup container = (ViewGroup)activity.findViewById(R.id.camera_main_sub_layout);
		if(container != null) {
			// Adding at index 2 places the bar third among the container's children, which fixes
			// its drawing order. ViewGroup throws if the container has fewer than two children. If
			// the container is missing, the bar is built but never shown.
			container.addView(liveFilterBar, 2);
		}
	}

	/**
	 * Creates the seek bar on the first visible request and appends it to liveFilterBar, so
	 * initLiveFilterButton must have created the bar first. Hiding uses INVISIBLE, which keeps the
	 * seek bar's space in the row, and hiding before creation does nothing.
	 */
	public final void setSeekBarVisible(boolean visible) {
		if(visible) {
			if (seekBar == null) {
				seekBar = new CustomSeekBar(activity);
					// With FILL_PARENT width in a horizontal bar, the seek bar takes the width
					// left after the button, starting 15.33 dp from it.
					LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					linLp.leftMargin = DensityUtil.dpToPx(activity.getResources(), 15.33f);
				seekBar.setLayoutParams(linLp);
				liveFilterBar.addView(seekBar);
			}
			seekBar.setVisibility(View.VISIBLE);
		}
		else {
			if(seekBar != null) {
				seekBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final CustomSeekBar getSeekBar() {
		return seekBar;
	}

	public final LinearLayout getLiveFilterButton() {
		return liveFilterButton;
	}

	public final LinearLayout getLiveFilterBar() {
		return liveFilterBar;
	}

	public final TextView getLiveFilterLabel() {
		return liveFilterLabel;
	}

	public final LinearLayout getExtraLayout() {
		return extraLayout;
	}

	// 모드에 맞게 카메라 사이즈를 정하고 프리뷰 뷰를 배치한다.
	public final void setCameraMode(CameraController cameraController, int mode) {
		// 값세팅
		this.mode = mode;

		cameraController.isBackCamera();

		CameraController mCameraManager = CameraManager.getInstance();

		// The mode is stored first because addCameraPreview reads it to choose the layer order.
		// Sizing uses the CameraManager singleton rather than the controller argument. Modes 1 and
		// 2 take the rear picture size from settings, 3 uses the circle picture size and 4 the
		// live filter search. Any other mode leaves the sizes unchanged but still adds the plain
		// preview.
		switch (this.mode) {
			case 1: {
				CameraSizeHelper.setupCameraSizes(activity, mCameraManager, dataHolder);
				break;
			}
			case 2: {
				CameraSizeHelper.setupCameraSizesAlt(activity, mCameraManager, dataHolder);
				break;
			}
			case 3: { // 원형 카메라
				CameraSizeHelper.setupPreviewSizeFromPicture(activity, mCameraManager);
				break;
			}
			case 4: { // 라이브 필터
				CameraSizeHelper.chooseOptimalPreviewSize(activity, mCameraManager);
				break;
			}
			default: {
				break;
			}
		}

		// cameraViewsLayout draws children in index order, so index 0 is the bottom layer. Mode 3
		// puts the circle view at 0 with the camera surface at 1 above it. Mode 4 puts the live
		// filter renderer at 0 and a 1x1 px surface at 1. Other modes add only the full-size
		// surface at 0. Mode views are created only while their field is null, so repeated calls
		// reuse them until clearCameraViews.
		if (mode == 3) {
			// 원형 카메라
			if(circlePreview == null) {
				final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				final int sideMargin = DensityUtil.dpToPx(activity.getResources(), 30f);
				int topMargin = DensityUtil.dpToPx(activity.getResources(), 55f);
				final int rightSideMargin = DensityUtil.dpToPx(activity.getResources(), 30f);
				int bottomMargin = DensityUtil.dpToPx(activity.getResources(), 100f);
				int marginH = sideMargin + rightSideMargin;
				int marginV = topMargin + bottomMargin;

				// circleWidth is the largest square side that fits 3 across and 4 down inside the
				// margins. With a 720x1280 px screen and margins of 60, 60, 110 and 200 px,
				// marginH is 120 and marginV is 310, so circleWidth is min(600/3, 970/4) = 200.
				// The spare 0 px across and 170 px down is split evenly, giving padding 60, 195,
				// 60, 285.
				final float circleWidth = Math.min((metrics.widthPixels - marginH) / 3.0f, (metrics.heightPixels - marginV) / 4.0f);
				int leftMargin = (int) ((metrics.widthPixels - marginH - circleWidth * 3) / 2.0f);
				leftMargin += sideMargin;
				int rightMargin = (int) ((metrics.widthPixels - marginH - circleWidth * 3) / 2.0f);
				rightMargin += rightSideMargin;
				topMargin += (int) ((metrics.heightPixels - marginV - circleWidth * 4) / 2.0f);
				bottomMargin += (int) ((metrics.heightPixels - marginV - circleWidth * 4) / 2.0f);

				// cameraPreview is created only in addCameraPreview, so an earlier setCameraMode
				// call must have run. On a first call in mode 3 the junit assertion throws
				// AssertionFailedError.
				Assert.assertNotNull(cameraPreview);
				// CircleController and CircleView hold references to each other, so both links are
				// set before the view is added and resumed.
				CircleController circleController = new CircleController(cameraPreview);

				circlePreview = new CircleView(this.activity);
				circleController.setCircleView(circlePreview);
				circlePreview.setController(circleController);
				RelativeLayout.LayoutParams relLp;
				relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				circlePreview.setLayoutParams(relLp);
				circlePreview.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
				cameraViewsLayout.addView(circlePreview, 0);
				circlePreview.onResume();
			}
			addCameraPreview();
		} else if (mode == 4) {
			// 라이브 필터

			if (liveFilterPreview == null) {

				Camera.Size pictureSize = CameraManager.getInstance().getPictureSize2();
				// Live filter용 surfaceView는 화면 가운데에 있어야 한다.
				RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				relLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				// camera preview 사이즈를 넘기기 위해 카메라 설정값을 사용한다.
				Camera.Size previewSize = CameraManager.getInstance().getPreviewSize2();
				// If previewSize is null the renderer keeps FILL_PARENT in both directions.
				// Otherwise it gets the preview's shape scaled to the screen: in portrait a
				// 640x480 preview becomes 480x640, and on a 720x1280 screen widthRatio is 1.5 and
				// heightRatio 2.0. The smaller ratio, 1.5, gives 720x960, which fills the width
				// and is centered vertically.
				if(previewSize != null) {
					if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						relLp.width = previewSize.width;
						relLp.height = previewSize.height;
					} else {
						relLp.width =  previewSize.height;
						relLp.height =previewSize.width;
					}
					
					final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
					float widthRatio = metrics.widthPixels / (float)relLp.width;
					float heightRatio = metrics.heightPixels / (float)relLp.height;

                    // Truncating each ratio to two decimals can only lower it (1.4999 becomes
                    // 1.49), and the compound *= then truncates to int, so the scaled view never
                    // exceeds the screen.
                    widthRatio = (int)(widthRatio * 100.0f) / 100.0f;
                    heightRatio = (int)(heightRatio * 100.0f) / 100.0f;

					// Scaling both sides by the smaller ratio keeps the aspect and fits both sides
					// on screen.
					if( widthRatio > heightRatio) {
						relLp.width *= heightRatio;
						relLp.height *= heightRatio;
					}
					else {
						relLp.width *= widthRatio;
						relLp.height *= widthRatio;
					}
				}

				liveFilterPreview = new LiveFilterRenderer(this.activity);
				liveFilterPreview.setInitialMode(activity.captureType - 200);
				liveFilterPreview.setLayoutParams(relLp);
				cameraViewsLayout.addView(liveFilterPreview, 0);
				if (previewSize != null) {
					liveFilterPreview.setCameraSize(previewSize.height, previewSize.width);
				}
				liveFilterPreview.onResume();

			}
			addCameraPreview();
		} else {
			// 일반 카메라
			addCameraPreview();
		}
	}

	// glSurface, surfaceView 는 removeView() 해 주도록 한다.
	public final void clearCameraViews() {
		// Mode views are removed and nulled so the next setCameraMode rebuilds them, while the
		// camera surface is only detached and kept for reuse. The live filter renderer is paused
		// and LiveFilterLib stopped before it is removed. The guide view is left in place;
		// removeGuideView handles it.
		if (circlePreview != null) {
			cameraViewsLayout.removeView(circlePreview);
			circlePreview = null;
		}
		if (liveFilterPreview != null) {
			liveFilterPreview.onPause();
			LiveFilterLib.getInstance().stop();
			cameraViewsLayout.removeView(liveFilterPreview);
			liveFilterPreview = null;
		}
		cameraViewsLayout.removeView(cameraPreview);

		// Resetting the flag lets addCameraPreview attach the kept surface again.
		previewAdded = false;
	}

	/**
	 * Creates the surface once and reuses it, and refreshes its layout params for the current mode
	 * on every call. It attaches the surface only while previewAdded is false, because adding a
	 * view that already has a parent throws IllegalStateException. setCameraMode ignores the
	 * returned view.
	 */
	private View addCameraPreview() {
		// 일반 카메라 준비
		RelativeLayout.LayoutParams relLp;
		relLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		if (cameraPreview == null) {
			cameraPreview = new CameraSurfaceView(activity);
		}

		int index = 0;
		switch (mode) {
			case 3: // 원형 카메라
				index = 1;
				break;
			case 4: // 라이브 필터
				// In live filter mode the surface stays attached but is shrunk to 1x1 px and
				// centered, so the renderer beneath is what fills the area.
				relLp.width = 1;
				relLp.height = 1;
				relLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				index = 1;
				break;
			default:
				relLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
		}
		cameraPreview.setLayoutParams(relLp);
		if (!previewAdded) {
			cameraViewsLayout.addView(cameraPreview, index);
			previewAdded = true;
		}

		return cameraPreview;
	}


	public final CircleView getCircleView() {
		return circlePreview;
	}

	public final CameraSurfaceView getCameraPreview() {
		return cameraPreview;
	}

	public final LiveFilterRenderer getLiveFilterPreview() {
		return liveFilterPreview;
	}

	/**
	 * 카메라 프리뷰의 레이아웃 사이즈와 비율을 따서 가이드뷰를 추가한다.
	 */
	public final void showGuideView() {
		// Sizes the guide to the view that shows the image: the camera surface, or in mode 4 the
		// live filter renderer, because the surface is then only 1x1.
		// cameraPreview.getLayoutParams runs before the mode check, so cameraPreview must exist
		// even in mode 4, and liveFilterPreview must exist in mode 4. Width and height are copied
		// as they are, so a FILL_PARENT preview gives a match-parent guide.
		ViewGroup.LayoutParams cameraPreviewParams = cameraPreview.getLayoutParams();

		if(mode == 4) {
			cameraPreviewParams = liveFilterPreview.getLayoutParams();
		}
		
		// The method logs and returns, leaving any existing guide unchanged.
		if (cameraPreviewParams == null) {
			Logger.debug(LOG_TAG, "addCameraPreviewGuideView mCameraGuideView = " + cameraGuideView + ", cameraPreviewParams = " + cameraPreviewParams);
			return;
		}

		RelativeLayout.LayoutParams cameraGuideParams;
		// The first call creates the guide, centers it and adds it; later calls only resize it in
		// place, so it is attached once.
		if(cameraGuideView == null) {
			cameraGuideView = new CameraGuideView(activity);
			cameraGuideParams = new RelativeLayout.LayoutParams(cameraPreviewParams.width, cameraPreviewParams.height);
			cameraGuideParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cameraViewsLayout.addView(cameraGuideView);
		}else {
			cameraGuideParams = (RelativeLayout.LayoutParams)cameraGuideView.getLayoutParams();
			cameraGuideParams.width = cameraPreviewParams.width;
			cameraGuideParams.height = cameraPreviewParams.height;
		}
		
		cameraGuideView.setLayoutParams(cameraGuideParams);

		Logger.debug(LOG_TAG, "addCameraPreviewGuideView()");
	}

	/**
	 * Nulling the field makes the next showGuideView create and add a fresh guide.
	 */
	public final void removeGuideView() {
		if (cameraGuideView != null) {
			cameraViewsLayout.removeView(cameraGuideView);
			cameraGuideView = null;
			Logger.debug(LOG_TAG, "removeCameraPreviewGuideView()");
		}
	}
}
