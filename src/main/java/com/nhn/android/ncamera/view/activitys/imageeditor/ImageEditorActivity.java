/*
 * Loads a picture into a tabbed editor (rotate, crop, filter, sticker and frame tabs), keeps its
 * edits in a shared session, saves the result and then hands it to a preview screen or back to the
 * caller. onCreate reads the file path from the intent, builds the tabs and decodes a
 * display-sized bitmap. After a restart, onRestoreInstanceState reloads and re-filters that bitmap
 * in the background. The bitmap field, guarded by bitmapLock, is shared with the tab fragment held
 * in imageSaver. The static effect list, the EditorSession and the crop rectangle together decide
 * whether anything is unsaved. Saving may first go through a login and skin-filter event check
 * before finishEditing closes the screen.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.store.PreferenceStore;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.common.util.NetworkChecker;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SkinFilterEventPref;
import com.nhn.android.ncamera.view.dialog.ConfirmDialog;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterConfirmDialog;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterEventManager;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterResultDialog;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterResultListener;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.CropEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.ImageEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop.CropFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.filter.EditSubtask;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameSubtask;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.rotate.RotateFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.DecoTabFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerModuleWrapper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.BaseFragmentActivity;
import com.nhn.android.ncamera.view.activitys.preview.PreviewActivity;
import com.nhn.android.ncamera.view.activitys.setting.MainSettingActivity;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 사진 편집 액티비티
 */
public class ImageEditorActivity extends BaseFragmentActivity {
	
	/**
	 * Static, so a sticker wrapper that is still downloading outlives this activity and is reused
	 * rather than replaced when the editor is created again.
	 */
	public static StickerModuleWrapper stickerManager;

	static final String TAG = ImageEditorActivity.class.getSimpleName();
	
	/**
	 * Candidate output widths, tried from largest to smallest until one fits the memory budget.
	 */
	private static final int[] IMAGE_SIZES = new int[]{1600, 1440, 1280, 1200, 1024, 960, 800, 720, 640, 600, 480, 360, 320, 240};

	TabHost tabHost;
	
	ViewPager viewPager;
	
	private Button saveButton;
	
	EditorTabAdapter tabManager;
	
	/**
	 * 미리보기 화면에 넘길 파일 경로
	 */
	String fullPath;
	
	/**
	 * True when the editor was opened with the alternate_view extra. The save then overwrites the
	 * source file, the save button is always enabled and closing returns a result instead of
	 * opening the preview.
	 */
	boolean alternateView = false;
	
	Uri imageUri;
	
	/**
	 * 사진 원본으로 부터 비율을 유지 해서 가져오는 최대 좌표
	 */
	RectF srcRect = new RectF();
	
	/**
	 * Shared edit state (stickers, frame, selected filter). It is set to null in onPause once the
	 * activity is finishing, so readers check it for null.
	 */
	EditorSession editState;

	private PictureInfoVO pictureInfo;
	
	Handler handler;
	
	/**
	 * Guards replacement and recycling of bitmap between the UI thread and the background loaders.
	 */
	Object bitmapLock = new Object();
	public  Bitmap bitmap;
	
	private ConfirmDialog dialogHelper;
	/**
	 * The editor fragment that receives the reloaded bitmap and supplies the crop rectangle. It
	 * may be null, and every use checks for that.
	 */
	BaseEditorFragment imageSaver;
	/**
	 * 저장 플래그가 자유롭게 저장 되는 것을 막습니다.
	 */
	boolean saving = false;
	
	
	/**
	 * While true, a successful login result does not record the login-dialog date in the
	 * skin-filter event preferences.
	 */
	boolean skipSkinFilter = true;
	
	/**
	 * Static, so the last used tab is reopened the next time the editor starts, unless the intent
	 * names a tab.
	 */
	static EditorTab currentTab;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		PreferenceStore.getInstance().setCurrentActivity(ImageEditorActivity.class);
		PreferenceStore.getInstance().setFlag(256);

		setContentView(R.layout.activity_main);
		
		dialogHelper = new ConfirmDialog(this);
		
		handler = new Handler();

		editState = EditorSession.getInstance();

		if (this.getIntent() != null) {
			
			if (getIntent().getStringExtra("fullpath") != null) {
				imageUri = Uri.fromFile(new File(getIntent().getStringExtra("fullpath")));
				Logger.log(TAG, "fileUri = " + imageUri.toString());
			}
		}
		
		if (this.getIntent() != null) {
			alternateView = this.getIntent().getBooleanExtra("alternate_view", false);
		}
			
		saveButton = (Button)findViewById(R.id.image_editor_save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The saving flag blocks repeat taps from starting a second save task; the save
				// task resets it when it ends.
				if (!saving) {
					DataManager.getInstance().sendClickLog("ppm.save");
					saving = true;
					
					// The URI came from Uri.fromFile in onCreate, so it converts back to a local
					// File. In alternate view the edited image replaces this file; otherwise a new
					// numbered name is chosen next to it.
					final File fileToSave = new File(URI.create(imageUri.toString()));
					String generatedFileName = null;
					if (alternateView) {
						generatedFileName = fileToSave.getAbsolutePath();
					} else  {
						generatedFileName = getSavingFileName(fileToSave.getAbsolutePath());
					}
					
					final String fileName = generatedFileName;
					new SaveImageTask(ImageEditorActivity.this).execute(new String[]{fileName});
				}
			}
		});
		
		// The restored source rectangle is the bitmap size at the time of saving. Because it is
		// non-empty, the later loadImage decodes at that same width rather than fitting the
		// picture to the display again.
		if (savedInstanceState != null) {
			
			imageUri = (Uri)savedInstanceState.getParcelable("extra_src_file_uri");
			SourceFragment.effects = (ArrayList<ImageEffect>)savedInstanceState.getSerializable("extra_command_list");
			editState.stickers = (ArrayList) savedInstanceState.getSerializable("stamp_list");
			editState.frameInfo = savedInstanceState.getParcelable("frame_info");
			editState.selectedIndex = savedInstanceState.getInt("filter_type", -1);
			srcRect = savedInstanceState.getParcelable("src_rect");
		}
		
		// Needs alternateView and the restored edit state, so it runs after both are read.
		updateSaveButton();
		
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager)findViewById(R.id.pager);
		// Keeps only the neighbouring page alive on each side. Every time the pager attaches a
		// page view, the tabs are enabled again.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				setTabsEnabled(true);
			}
		});
		
		// Tab order sets the pager index: ROTATE 0, EMPTY_1 1, CROP 2, EMPTY_2 3, FILTER 4,
		// EMPTY_3 5, STICKER 6, EMPTY_4 7, FRAME 8. The empty placeholder tabs space out the
		// visible icons.
		// Adding the first tab selects it and so overwrites currentTab; the last used tab is kept here.
		EditorTab lastTab = currentTab;
		tabManager = new EditorTabAdapter(this, this, tabHost, viewPager);
		tabManager.addTab(tabHost.newTabSpec(EditorTab.ROTATE.toString()).setIndicator(createTabIndicator(R.drawable.btn_viewer_rotation)), RotateFragment.class, buildTabArgs(EditorTab.ROTATE));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.EMPTY_1.toString()).setIndicator(new View(this)), PlaceholderFragment.class, buildTabArgs(EditorTab.EMPTY_1));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.CROP.toString()).setIndicator(createTabIndicator(R.drawable.btn_viewer_crop)), CropFragment.class, buildTabArgs(EditorTab.CROP));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.EMPTY_2.toString()).setIndicator(new View(this)), PlaceholderFragment.class, buildTabArgs(EditorTab.EMPTY_2));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.FILTER.toString()).setIndicator(createTabIndicator(R.drawable.btn_viewer_effect)), EditSubtask.class, buildTabArgs(EditorTab.FILTER));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.EMPTY_3.toString()).setIndicator(new View(this)), PlaceholderFragment.class, buildTabArgs(EditorTab.EMPTY_3));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.STICKER.toString()).setIndicator(createTabIndicator(R.drawable.btn_viewer_deco)), DecoTabFragment.class, buildTabArgs(EditorTab.STICKER));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.EMPTY_4.toString()).setIndicator(new View(this)), PlaceholderFragment.class, buildTabArgs(EditorTab.EMPTY_4));
		tabManager.addTab(tabHost.newTabSpec(EditorTab.FRAME.toString()).setIndicator(createTabIndicator(R.drawable.btn_viewer_frame)), FrameSubtask.class, buildTabArgs(EditorTab.FRAME));

		// The tag restored from the bundle is then selected, and a tab_name extra, which must
		// match an EditorTab constant name, overrides the last tab. With neither available the
		// editor opens on CROP.
		currentTab = lastTab;

		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		
		if (getIntent() != null && getIntent().getStringExtra("tab_name") != null) {
			currentTab = EditorTab.valueOf(EditorTab.class, getIntent().getStringExtra("tab_name"));
		}
		
		EditorTab newCurrentTab = currentTab;
		
		if (newCurrentTab == null && currentTab == null) {
			newCurrentTab = EditorTab.CROP;
		}

		if (newCurrentTab != null) {
			currentTab = newCurrentTab;
		}
		
		// tabIndex is the pager position from the tab order above, so CROP lands on page 2.
		viewPager.setCurrentItem(currentTab.tabIndex, false);
		
		// After a restart, the load is left to reloadImage in onRestoreInstanceState, which also
		// reapplies the filter.
		if (imageUri != null && savedInstanceState == null) {
		    synchronized (bitmapLock) {
                loadImage(imageUri);
            }
		}
		
		// 스티커 상태 체크
		try {
			final String path = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "stickers";
			// A new wrapper is made only when none exists or the old one is not downloading, so an
			// active download is not replaced.
			if (stickerManager == null || !stickerManager.downloading) {
				stickerManager = new StickerModuleWrapper(path);
				
				Timer timer = new Timer();
				
				// Runs once at once on a Timer thread, off the UI thread. With a network it tries
				// a downloading reload first and falls back to a local reload when that returns
				// false.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						try {
							stickerManager.notifyChanged();
							
							synchronized(StickerModuleWrapper.loadLock) {
					            boolean isDownloaded = false;
					            
					            if (NetworkChecker.getInstance(getApplicationContext()).isNetworkConnected()) {
					                isDownloaded = stickerManager.reload(true);
					            }
					            
					            if (!isDownloaded) {
					            	stickerManager.reload(isDownloaded);
					            }
					            
					            int setCount = stickerManager.getSetCount();
					            int loadedCount = 0;
					            
                                // Counts the sets whose drawables are present. When all are
                                // present everything is reloaded; otherwise the sets are reloaded
                                // again and each drawable check is repeated.
                                for (int i = 0; i < setCount; i++) {
                                    if (stickerManager.hasDrawables(i)) {
                                        loadedCount++;
                                    }
                                }
					            
					            if (loadedCount == setCount) {
					            	stickerManager.reloadAll();
					            } else {
					            	stickerManager.reload(isDownloaded);
					            	
					            	int reloadedCount = stickerManager.getSetCount();
                                    for (int i = 0; i < reloadedCount; i++) {
                                        stickerManager.hasDrawables(i);
                                    }
					            }
					        }
						} catch (Exception e) {
					        e.printStackTrace();
					    } finally {
					    	synchronized (StickerModuleWrapper.saveLock) {
					    		stickerManager.ready = true;
					    		stickerManager.flushCache();
					            stickerManager.notifyListener();
					        }
					    }
						
					}
				}, 0);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			reloadImage();
		}
	}

	/**
	 * Reloads the picture and applies the selected filter in the background behind dialog 2, then
	 * hands the bitmap to the current tab.
	 */
	public final void reloadImage() {
		{
			AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					Logger.log(TAG, "show dialog");
					// Posted through a Handler so showDialog(2) runs on the main thread after the
					// task starts. Preparing dialog 2 disables the tabs.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							showDialog(2);
						}
					});
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// Decoding and filtering share the lock so no other thread recycles or
						// swaps the bitmap in between.
						synchronized (bitmapLock) {
							loadImage(imageUri);
							
							if (bitmap != null
									&& !bitmap.isRecycled()) {
								applyFilter(bitmap);
							}
						}
						
					} catch (Exception e) {
						return false;
					}
					return true;
				}
				
				@Override
				protected void onPostExecute(final Boolean loaded) {
					super.onPostExecute(loaded);
					
					// After a 100 ms delay the new bitmap is passed to the tab fragment and the
					// progress dialog is removed, which re-enables the tabs. On failure dialog 7
					// is shown, and confirming it closes the editor.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							if (imageSaver != null) {
								imageSaver.onBitmapChanged(bitmap);
							}
							
							Logger.log(TAG, "dismiss dialog");
							removeDialog(2);
							
							if (loaded) {
								updateSaveButton();
							} else {
								showDialog(7);
							}
						}
					}, 100l);
					
					
				}
				
			};
			
			asyncTask.execute();
			
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		PreferenceStore.getInstance().clearFlag(256);
	}
	
	
	/**
	 * Computes the output rectangle from the image size and internal memory
	 * 
	 * @param pictureInfo
	 *            The image info
	 * @return The output rectangle
	 */
	final RectF computeOutputRect(final PictureInfoVO pictureInfo) {
        // Picks the largest width in IMAGE_SIZES that is no wider than the picture, no larger than
        // 3000 on either side and within a quarter of available memory. Cost is the picture's
        // subsampled pixel count plus three bytes per output pixel. Example with a 2000-wide
        // picture: 1600 is tried first, hScale = 2000 / 1600 = 1, so the cost is 2000 ×
        // imageHeight plus 1600 × scaled height × 3. If the heights were 1500 and 1200 that is
        // 3,000,000 + 5,760,000, which must be no more than maxMem.
        RectF outRect = new RectF();
        
        // A null or zero-width picture returns the empty rectangle, which also keeps the later
        // divisions from dividing by zero.
        if (pictureInfo == null || pictureInfo.getWidth() <= 0) {
            return outRect;
        }
        
        long maxMem = BitmapUtils.getAvailableMemory(this) / 4;
        
        boolean found = false;
        
        int hScale = 0;
        
        int imageWidth = pictureInfo.getWidth();
        int imageHeight = pictureInfo.getScaledHeight(imageWidth);
        
        int outWidth = pictureInfo.getWidth();
        int outHeight = imageHeight;
        
        for (int scale : IMAGE_SIZES) {
            if (scale > outWidth) {
                continue;
            }
            int bitmapHeight = pictureInfo.getScaledHeight(scale);
            if (scale > 3000 || bitmapHeight > 3000) {
                // 이미지 사이즈가 3000을 넘으면 무시한다.
                continue;
            }
            // Every scale reaching here is no wider than the picture, so the integer ratio is at
            // least 1.
            hScale = pictureInfo.getWidth() / scale;
            int hBitmapLength = pictureInfo.getWidth() / hScale;
            int vBitmapLength = imageHeight / hScale;
            long outScaled = hBitmapLength * vBitmapLength;
            
            long outColorScaled = scale * bitmapHeight * 3;
            if (outScaled + outColorScaled <= maxMem) {
                found = true;
                outWidth = scale;
                outHeight = bitmapHeight;
                break;
            }
        }
        
        if (found) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.bottom = outHeight;
            outRect.right = outWidth;
        } else {
            hScale = pictureInfo.getWidth() / outWidth;
            int hBitmapLength = pictureInfo.getWidth() / hScale;
            int vBitmapLength = outHeight / hScale;
            long outScaled = hBitmapLength * vBitmapLength;
            
            long outColorScaled = outWidth * outHeight * 3;
            if (outScaled + outColorScaled <= maxMem) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = outHeight;
                outRect.right = outWidth;
            } else {
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        }
        
        return outRect;
	}
	
	/**
	 * Scales rawRect to the first listed width whose area fits within a quarter of maxMem, keeping
	 * the aspect ratio. Example: 2000×1500 with maxMem 32,000,000 gives a budget of 8,000,000;
	 * 1600 gives height 1200 and area 1,920,000, so the result is 1600×1200. If no width fits, the
	 * raw size is returned unchanged.
	 */
	static RectF fitRectToMemory(final RectF rawRect, final long maxMem) {
		RectF outRect = new RectF();
		
		// Zero sizes return an empty rectangle and keep the height/width ratio from dividing by
		// zero.
		if (rawRect == null || rawRect.width() == 0 || rawRect.height() == 0) {
            return outRect;
        }
		
		final long memoryMax = maxMem / 4;
		
		float outWidth = rawRect.width();
		float outHeight = rawRect.height();
		float imageWidth = IMAGE_SIZES[0];
		
		for (int imageSize : IMAGE_SIZES) {
			if (imageSize > imageWidth) {
				continue;
			}
			
			float imageHeight = imageSize * (rawRect.height()/rawRect.width());
			float total = imageSize * imageHeight;
			
			if (total <= memoryMax) {
				imageWidth = imageSize;
				outWidth = imageWidth;
				outHeight = imageHeight;
				
				break;
			}
		}
		
		outRect.top = 0;
		outRect.left = 0;
		outRect.bottom = outHeight;
		outRect.right = outWidth;
		
		return outRect;
	}
	
	public final synchronized void loadImage(final Uri imageUri)
	{
		final PictureInfoVO decoderPictureInfo = new PictureInfoVO(this, imageUri);
		
		// On a first load the target size is the picture shrunk to fit the screen with its aspect
		// ratio kept. A picture already inside the screen keeps its own size. Example: 4000×3000
		// on a 1080×1920 screen scales by min(1080/4000, 1920/3000) = 0.27 to 1080×810.
		if (srcRect == null || srcRect.isEmpty()) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			
			RectF displayRect = new RectF(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
			RectF imageRect = new RectF(0, 0, decoderPictureInfo.getWidth(), decoderPictureInfo.getScaledHeight(decoderPictureInfo.getWidth()));			
			
			if (!displayRect.contains(imageRect)) {
				Matrix matrix = new Matrix();
				
				matrix.setRectToRect(imageRect, displayRect, Matrix.ScaleToFit.CENTER);
				
				matrix.mapRect(imageRect);
			}
			
			srcRect = new RectF(0, 0, imageRect.width(), imageRect.height());
		}
			
		synchronized (bitmapLock) {
			
			if (bitmap != null) {
				// The old bitmap is recycled before it is replaced, so anything still holding it,
				// such as the tab fragment, must receive the new one.
				bitmap.recycle();
			}
			
			if (srcRect != null && !srcRect.isEmpty()) {
				// Decodes at the target width, rounded to the nearest pixel. The result is swapped
				// for a mutable ARGB_8888 copy that filters can write into, and the decoded
				// original is freed at once.
				bitmap = decoderPictureInfo.loadScaledBitmap(this, (int)(srcRect.width() + .5));
				
				if (bitmap != null) {
					Bitmap sampledBitmap = bitmap;
					bitmap = sampledBitmap.copy(Bitmap.Config.ARGB_8888, true);
					sampledBitmap.recycle();
					
					sampledBitmap = null;
				}
			} else {
				// An empty source size is reported with the out-of-memory dialog, which closes the
				// editor. Posted, since this may run on a worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showDialog(5);
					}
				});
			}
		}

	}
	
	/**
	 * Every tab gets its own type and the current source URI. Tabs are built after the restore
	 * step, so a restored URI is the one passed.
	 */
	private Bundle buildTabArgs(EditorTab targetTab) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("param_tab_type", targetTab);
		bundle.putParcelable("file_uri", imageUri);
		return bundle;
	}
	
	/**
	 * 탭 아이콘과 뱃지 뷰를 만든다.
	 */
	private View createTabIndicator(final int iconResId) {
		FrameLayout indicator = new FrameLayout(this);
		
		FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
    		FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.WRAP_CONTENT
		);
		
		iconLayoutParams.gravity = Gravity.CENTER;
		
		ImageView iconImageView = new ImageView(this);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconImageView.setImageResource(iconResId);
		indicator.addView(iconImageView, iconLayoutParams);
		
		// The badge sits over the top-right corner of the icon. It shows only on the deco and
		// effect tabs; the effect tab uses the event badge while the skin-filter event runs and
		// the plain new badge otherwise.
		indicator.setBackgroundResource(R.drawable.bg_pop_bottom_selector);
		
		FrameLayout.LayoutParams newIconLayoutParams = new FrameLayout.LayoutParams(
    		FrameLayout.LayoutParams.WRAP_CONTENT,
		    FrameLayout.LayoutParams.WRAP_CONTENT
		);
		
		newIconLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		
		ImageView newIconImageView = new ImageView(this);
		newIconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		SkinFilterEventManager eventManager = new SkinFilterEventManager();
		if (eventManager.isWithinEventPeriod(this)
				&& iconResId == R.drawable.btn_viewer_effect) {
			newIconImageView.setImageResource(eventManager.getBadgeResId());
		} else {
			newIconImageView.setImageResource(R.drawable.btn_new);
		}
		
        final float xdip = 2.67f;
        final float ydip = 1.33f;
        
        // The right margin comes from 1.33 dp and the top margin from 2.67 dp. At a density of 3
        // they truncate to 3 px and 8 px.
        final int xmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ydip, getResources().getDisplayMetrics());
        final int ymargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xdip, getResources().getDisplayMetrics());
        
        newIconLayoutParams.rightMargin = xmargin;
        newIconLayoutParams.topMargin = ymargin;
		
		indicator.addView(newIconImageView, newIconLayoutParams);
		
		if (iconResId == R.drawable.btn_viewer_deco || iconResId == R.drawable.btn_viewer_effect) {
			newIconImageView.setVisibility(View.VISIBLE);
		} else {
			newIconImageView.setVisibility(View.GONE);
		}
		
		return indicator;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 0x100 플래그가 붙은 요청은 하위 8비트가 실제 요청 코드
		boolean isSsoRequest = (requestCode & 0x100) > 0;
		
		// Example: 0x158 has the 0x100 bit set, so the base class receives 0x58. Codes without
		// that bit pass through unchanged.
		int request = isSsoRequest ? (requestCode & 0xFF) : requestCode;
		
		super.onActivityResult(request, resultCode, data);
		
		// A successful login goes on to the skin-filter check and then the save flow. Any other
		// result finishes the editor with the update straight away.
		if (isSsoRequest) {
			if (resultCode == RESULT_OK) {
				
				if (!skipSkinFilter) {
					SettingsManager settingsManager = SettingsManager.getInstance(this);
					settingsManager.getSkinFilterEventPref().setLoginDialogDate(System.currentTimeMillis());
				}
				
				checkSkinFilterThenSave(true);
			}
			
			if (resultCode != RESULT_OK) {
				finishEditing(true);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		Bundle rawBundle = outState;
		
		// Fills in the state that onCreate reads back: source URI, effect list, stickers, frame,
		// selected filter and the current bitmap size as the source rectangle.
		if (rawBundle == null) {
			rawBundle = new Bundle();
		}
		
		rawBundle.putParcelable("extra_src_file_uri", imageUri);
		rawBundle.putSerializable("extra_command_list", SourceFragment.effects);
		rawBundle.putSerializable("stamp_list", editState.stickers);
		rawBundle.putParcelable("frame_info", editState.frameInfo);
		rawBundle.putInt("filter_type", editState.selectedIndex);
		
		if (bitmap != null) {
			rawBundle.putParcelable("src_rect", new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		}
		
	}
	
	/**
	 * Synchronized on the activity. An index of -1 means no filter is chosen, and a missing or
	 * recycled bitmap is skipped so the filter never touches freed pixels.
	 */
	private synchronized void applyFilter(final Bitmap bitmap)
    {
		if (editState.selectedIndex == -1
				|| bitmap == null
				|| bitmap.isRecycled()) {
			return;
		}

		FilterEffectManager.applyFilterInPlace(this.getApplicationContext(), bitmap, editState.selectedIndex);
    }
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Only when the activity is really closing are the static effect list and the session
		// cleared. A rotation or other restart keeps them for the new instance.
		if (isFinishing()) {
			SourceFragment.effects = new ArrayList<ImageEffect>();
			EditorSession.releaseInstance();
			editState = null;
		}
		
	}
	
	/**
	 * Covers three of the four cases. Outside alternate view with an update, it opens the preview
	 * for fullPath, reusing an existing preview through CLEAR_TOP and SINGLE_TOP. In alternate
	 * view it returns OK or CANCELED. It does nothing outside alternate view without an update.
	 * Each closing case frees the fragment's source, the session and the bitmap, and calls
	 * super.finish() so the confirm check in this class's finish() is skipped.
	 */
	void finishEditing(final boolean finishWithUpdate) {
		
		if (!alternateView && finishWithUpdate) {
			Intent newIntent = new Intent(getApplicationContext(), PreviewActivity.class);

            newIntent.putExtra("fullpath", fullPath);
            newIntent.putExtra("mime_type", "image/jpeg");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            if (imageSaver != null) {
            	imageSaver.clearSourceImage();
            }
            
            EditorSession.releaseInstance();
            if (bitmap != null) {
            	bitmap.recycle();
            }
            
            startActivity(newIntent);
            
            overridePendingTransition(0, 0);
            
            super.finish();
            
		}
		
		if (alternateView && finishWithUpdate) {
			setResult(RESULT_OK);
			
			if (imageSaver != null) {
				imageSaver.clearSourceImage();
			}
			
			EditorSession.releaseInstance();
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			super.finish();
			overridePendingTransition(0, 0);
		}
		
		if (alternateView && !finishWithUpdate) {
			setResult(RESULT_CANCELED);
			
			if (imageSaver != null) {
				imageSaver.clearSourceImage();
			}
			
			EditorSession.releaseInstance();
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			super.finish();
			overridePendingTransition(0, 0);
		}
		
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		// Dialogs 1 and 2 are non-cancellable progress dialogs for saving and working. Dialogs 3
		// and 6 only inform. Dialogs 4, 5 and 7 close the editor on confirm. Dialog 8 asks before
		// discarding edits.
		switch (id) {
		case 1:
			dialog = new ProgressDialog(this);

			dialog.setCancelable(false);
			((android.app.ProgressDialog)dialog).setMessage(getResources().getString(R.string.dialog_layout_progress_save));
			break;
		case 2:
			dialog = new ProgressDialog(this);

			dialog.setCancelable(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					setTabsEnabled(true);
				}
			});
			((android.app.ProgressDialog)dialog).setMessage(getResources().getString(R.string.dialog_layout_progress_working));
			break;
		case 3:
			
			dialogBuilder.setMessage(R.string.dialog_layout_vertical_size_error);
			dialogBuilder.setPositiveButton(R.string.confirm, null);

			dialog = dialogBuilder.create();
			break;
		case 4:
			
			dialogBuilder.setMessage(R.string.dialog_layout_vertical_size_error);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Calls the base finish so the override does not show the unsaved-edits dialog
					// again.
					ImageEditorActivity.super.finish();
					overridePendingTransition(0, 0);
				}
			});
			dialogBuilder.setCancelable(false);
			
			dialog = dialogBuilder.create();
			break;
		case 5:
			
			dialogBuilder.setMessage(R.string.dialog_layout_not_enough_memory);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					ImageEditorActivity.super.finish();
					overridePendingTransition(0, 0);
				}
			});
			dialogBuilder.setCancelable(false);
			
			dialog = dialogBuilder.create();
			break;
		case 6:
			
			dialogBuilder.setMessage(R.string.dialog_layout_open_invalid_image);
			dialogBuilder.setPositiveButton(R.string.confirm, null);

			dialog = dialogBuilder.create();
			break;
		case 7:
			
			dialogBuilder.setMessage(R.string.dialog_layout_open_invalid_image);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					ImageEditorActivity.super.finish();
					overridePendingTransition(0, 0);
				}
			});
			dialogBuilder.setCancelable(false);
			
			dialog = dialogBuilder.create();
			break;
		case 8:
			
			dialogBuilder.setMessage(R.string.dialog_image_edit_cancel_confirm);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (imageSaver != null) {
						imageSaver.clearSourceImage();
					}
					
					EditorSession.releaseInstance();
					if (bitmap != null) {
						bitmap.recycle();
					}
					
					ImageEditorActivity.super.finish();
					overridePendingTransition(0, 0);
				}
			});
			dialogBuilder.setNegativeButton(R.string.cancelled, null);
			
			dialog = dialogBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
		// Only the working dialog locks the tabs; its dismiss listener and each page attach enable
		// them again.
		case 2:
			setTabsEnabled(false);
			break;
		}
	}
	
	/**
	 * Applies to every tab widget child, the empty placeholder tabs included; the parameter sets
	 * enabled, not selected.
	 */
	public final void setTabsEnabled(final boolean selected) {
		if (tabHost == null || tabHost.getTabWidget() == null) {
			return;
		}
		TabWidget tabWidget = tabHost.getTabWidget();
		for(int i=0; i< tabWidget.getChildCount(); i++) {
			View tab = tabWidget.getChildAt(i);
			tab.setEnabled(selected);
		}
	}
	
	/**
	 * 어떤 파일 이든 _edit_index.추가자로 네이밍
	 * 
	 * @return
	 */
	private String getSavingFileName(final String originalFileName)
	{
		Logger.log(TAG, "seq editor getsavingfilename");
		
		String retFileName;
		
		// Only names with a dot after the last slash are numbered within their folder. Example:
		// for /a/photo.jpg, the folder /a and base photo are used; with no listed matches the
		// result is /a/photo_edit_1.jpeg.
		int dotIndex = originalFileName.lastIndexOf('.');
		int slashIndex = originalFileName.lastIndexOf('/');
		if (dotIndex != -1 && slashIndex != -1 && dotIndex > slashIndex)
		{
			String dirPath = originalFileName.substring(0, originalFileName.lastIndexOf('/'));
			String filename = originalFileName.substring(originalFileName.lastIndexOf('/') + 1, originalFileName.lastIndexOf('.'));
			
			EditFilenameFilter editFilenameFilter = new EditFilenameFilter(this, filename);
			
			File dir = new File(dirPath);
			if (dir.isDirectory())
			{
				// list all files with filename.
				String[] linedFiles = dir.list(editFilenameFilter);
				if (linedFiles == null || linedFiles.length == 0)
				{
					return dirPath + "/" + filename + "_edit_1" + ".jpeg";
				}
				
				String newestFilename = filename;
				int newestnum = -1;
				// Takes the largest number between the last underscore and the last dot among the
				// files the filter accepts. A name it cannot parse counts as 1. Example:
				// photo_edit_1.jpeg and photo_edit_3.jpeg give 3, so the new name is
				// photo_edit_4.jpeg.
				for (String currentFile : linedFiles)
				{
					int currentFileNum = 1;
					try
					{
						currentFileNum = Integer.parseInt(currentFile.substring(currentFile.lastIndexOf('_') + 1, currentFile.lastIndexOf('.')));
					} 
					catch (NumberFormatException | StringIndexOutOfBoundsException e)
					{
						// do nothing
					}
					if (currentFileNum > newestnum)
					{
						newestnum = currentFileNum;
						newestFilename = currentFile;
					}
				}
				
				StringBuilder stringBuilder = new StringBuilder(dirPath).append('/');
				String mainFileNamePart = newestFilename.substring(0, newestFilename.lastIndexOf('_') + 1);
				retFileName = stringBuilder.append(mainFileNamePart).append(++newestnum).append(".jpeg").toString();
				return retFileName;
			}
			// 파일 시스템에 들어오지 못할 상황이면 
			retFileName = originalFileName.lastIndexOf('.') != -1 ? originalFileName.substring(0, originalFileName.lastIndexOf('.')) + "_edit_1" + ".jpeg" : originalFileName + "_edit_1" + ".jpeg";
		}
		else
		{
			retFileName = originalFileName.lastIndexOf('.') != -1 ? originalFileName.substring(0, originalFileName.lastIndexOf('.')) + "_edit_1" + ".jpeg" : originalFileName + "_edit_1" + ".jpeg";
		}

		return retFileName;
	}
	
	public final void updateSaveButton()
	{
		// Outside alternate view the button is enabled only while hasPendingEdits finds a change.
		if (!alternateView) {
			saveButton.setEnabled(hasPendingEdits());
		} else {
			saveButton.setEnabled(true);
		}
	}
	
	final boolean hasPendingEdits() {
		
		boolean dirty = hasEditedContent();
		// Choosing any filter index other than -1 counts as an edit, even with nothing else
		// changed.
		dirty |= editState != null && editState.selectedIndex != -1;
				
		return dirty;
	}
	
	/**
	 * Reports an edit when stickers exist, a frame type other than 0 is set, the effect list
	 * builds a non-identity matrix, or a crop rectangle differs from the bitmap by at least 1
	 * pixel in width or height. Crop effects run on a copy of srcRect.
	 */
	final boolean hasEditedContent() {
		
		boolean dirty = false;
		
		dirty |= editState != null && editState.stickers != null && editState.stickers.size() > 0;
		dirty |= editState != null && editState.frameInfo != null && editState.frameInfo.getType() != 0;
		
		RectF newSrcRect = null;
		
		Matrix newMat = new Matrix();
		
		if (SourceFragment.effects != null) {
			
			for (ImageEffect im : SourceFragment.effects) {
				if (im instanceof CropEffect) {
					if (srcRect != null && !srcRect.isEmpty()) {
						newSrcRect = new RectF(srcRect);
						im.apply(newMat, newSrcRect);
					}
				} else {
					im.apply(newMat, srcRect);
				}
			}
		}
		
		dirty |= !newMat.isIdentity();
		
		if (bitmap != null) {
			RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			
			if (imageSaver != null) {
				// Local name that hides the srcRect field; it holds the fragment's current crop
				// rectangle.
				RectF srcRect = imageSaver.getCropRect();
			
				if (bitmap != null && srcRect != null) {
					// 크롭되거나 라이브러리가 회전 시켰던지..
					dirty |=  Math.abs(bitmapRect.width() - srcRect.width()) >= 1
							|| Math.abs(bitmapRect.height() - srcRect.height()) >= 1;
				}
			}
			
			dirty |= (newSrcRect != null 
						&&  (Math.abs(bitmapRect.width() - newSrcRect.width()) >= 1
								|| Math.abs(bitmapRect.height() - newSrcRect.height()) >= 1) && !newSrcRect.isEmpty());
		}
		
		return dirty;
	}
	
	/**
	 * 편집 내용이 있으면 취소 확인 대화상자를 띄운다.
	 */
	@Override
	public void finish() {

		// With edits pending, closing only shows dialog 8, and its confirm performs the real
		// finish. The session is released here only when the editor fragment exists.
		if (hasPendingEdits()) {
			showDialog(8);
		} else {
			
			if (imageSaver != null) {
				imageSaver.clearSourceImage();
				EditorSession.releaseInstance();
			}
			
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			
			super.finish();
			overridePendingTransition(0, 0);
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.preview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		final int size = menu.size();
		
		for (int i = 0; i < size; i++) {
			MenuItem item = menu.getItem(i);
			int resId = item.getItemId();
			switch(resId) {
			// Shows the logout title and icon when logged in, and the login ones otherwise.
			case R.id.preview_menu_login :
				
				if (DataManager.isLoggedIn()) {
					item.setTitle(R.string.menu_logout);
					item.setIcon(R.drawable.ic_option04);
				} else {
					item.setTitle(R.string.menu_login);
					item.setIcon(R.drawable.ic_option03);
				}
				
				break;
			}
		}

		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int resId = item.getItemId();
		
		boolean handled = false;

        switch(resId) {
        case R.id.preview_menu_setting:
        	DataManager.getInstance().sendClickLog("hdk.cnt");
        	DataManager.getInstance().sendClickLog("hdk.set");
    		startActivity(new Intent(this, MainSettingActivity.class));
    		handled = true;
            break;
        case R.id.preview_menu_login:
				
				// While a login is in progress only the syncing dialog is shown. Simple-login
				// accounts open their info screen instead of logging out.
				if (dataManager.getLoginPref().isLoggingIn()) {
					ConfirmDialog.createSyncingDialog(this).show();
				} else if (DataManager.isLoggedIn()
						&& getController().loginManager.getLoginType() == LoginAccountManager.LoginType.SimpleLogin) {
					// simple login: its info screen (ID management, add ID, logout)
					Controller.startSimpleLoginInfo(this);
				} else if (DataManager.isLoggedIn()) {
					// With auto backup on and the read system setting above 0, the user confirms
					// before backups are stopped and the logout runs. Otherwise the logout runs at
					// once, and a failure to stop backups is only printed.
					if (dataManager.getNaverPref().isAutoBackup()) {
			        	int syncAutoUpload = SystemSettingsUtil.getIntSetting(getContentResolver(), 1);
			        	if (syncAutoUpload > 0) {
					        dialogHelper.createLogoutDialog(new DialogInterface.OnClickListener() {
						        	
				        			@Override
				        			public void onClick(DialogInterface dialog,	int which) {
				        				try {
										serviceBinder.stopNDriveBackupsAndClear();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
										dataManager.getLoginPref().setLoggingIn(false);
					        		getController().logout(ImageEditorActivity.this);
				        			}
				        		}, null).show();
			        	} else {
			        		try {
			        			serviceBinder.stopNDriveBackupsAndClear();
			        		} catch (RemoteException e) {
			        			e.printStackTrace();
			        		}
			        		dataManager.getLoginPref().setLoggingIn(false);
				        	((Controller)getApplicationContext()).logout(ImageEditorActivity.this);
			        	}
					} else {
						dataManager.getLoginPref().setLoggingIn(false);
						((Controller)getApplicationContext()).logout(this);
					}
					
		        	DataManager.getInstance().sendClickLog("hdk.cnt");
		        	DataManager.getInstance().sendClickLog("hdk.logout");
				} else {
					((Controller)this.getApplicationContext()).startLoginForResult(this, 600);
					
			    	
		        	DataManager.getInstance().sendClickLog("hdk.cnt");
		        	DataManager.getInstance().sendClickLog("hdk.login");
					
				}
				handled = true;
				break;
			default:
				break;
       	}
        
        if (!handled) {
        	return super.onOptionsItemSelected(item);
        }
        
        return true;
	}


	final void checkSkinFilterThenSave(final boolean finishWithUpdate) {
		
		DataManager manager = DataManager.getInstance();
		
		LoginPref loginPref = manager.getPreferences().getLoginPref();
		
		final SkinFilterEventManager filter = new SkinFilterEventManager();
		
		// The server check runs only during the event period and when the event applies to this
		// user and the selected filter. Otherwise the editor finishes at once.
		if (filter.isWithinEventPeriod(this) 
				&& filter.isEventActive(loginPref.getId(), editState.selectedIndex)) {
			
			try {
				final SkinFilterResultListener resultListener = new SkinFilterResultListener() {
					
					@Override
					public void onResult(boolean b) {
						
						// A positive result shows the result dialog, if it has not been shown
						// recently, and records the time it was shown. Every other outcome goes
						// straight to finishEditing.
						if (b) {
							if (filter.isEventNotShownSince(ImageEditorActivity.this)) {
								
								final SkinFilterResultDialog filterDialog = new SkinFilterResultDialog(ImageEditorActivity.this);
								
								filterDialog.setDialogListener(new SkinFilterResultDialogListener(ImageEditorActivity.this, b));
								
								filterDialog.setCancelable(false);
								filterDialog.show();
								
								SettingsManager settingsManager = SettingsManager.getInstance(ImageEditorActivity.this);
								settingsManager.getSkinFilterEventPref().setEventResultDialogDate(System.currentTimeMillis());
							} else {
								finishEditing(finishWithUpdate);
							}
						} else {
							finishEditing(finishWithUpdate);
						}
					}
				};
				
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
				
				// The check is asynchronous and its listener decides how the editor closes. If the
				// package lookup throws, no check is sent and the editor stays open.
				filter.requestEventCheck(loginPref.getId(), pInfo.versionName, editState.selectedIndex, resultListener);
			} catch (PackageManager.NameNotFoundException e) {
				// do nothing
			}
		} else {
			finishEditing(finishWithUpdate);
		}
	}
	
	/**
	 * The picture being edited, read by the frame geometry and the tabs.
	 *
	 * @return the picture info of the edited file
	 */
	public final PictureInfoVO getPictureInfo() {
		// Cached, and rebuilt only when the picture is missing or was made for a different URI
		// than imageUri.
		if (pictureInfo == null || !pictureInfo.getUri().equals(imageUri)) {
			pictureInfo = new PictureInfoVO(this, imageUri);
		}
		return pictureInfo;
	}

	/**
	 * Called on the save worker with the bitmap reloaded at output size: applies the chosen filter
	 * to it, or reports the out-of-memory dialog when it could not be loaded.
	 */
	final void checkSaveImageMemoryStatus(final Bitmap bitmap) {
		// Posted to the handler because this runs on the save worker, and dialogs must be shown on
		// the main thread.
		if (bitmap == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showDialog(5);
				}
			});
			return;
		}
		applyFilter(bitmap);
	}

	/**
	 * Saved with a skin filter of the event: asks to log in for the event.
	 */
	void applySkinFilter(final boolean finishWithUpdate) {
		showSkinFilterLoginDialog(finishWithUpdate);
	}

	/**
	 * 스킨필터 이벤트 로그인 안내 대화상자를 띄운다.
	 */
	void showSkinFilterLoginDialog(final boolean finishWithUpdate) {
		
		// The listener gets the dialog, the event preferences and the finish flag, so it can
		// finish the editor with the same update choice once the user answers.
		SkinFilterConfirmDialog confirmDialog = new SkinFilterConfirmDialog(this);
		SkinFilterEventPref eventPref = SettingsManager.getInstance(this).getSkinFilterEventPref();
		
		confirmDialog.setDialogListener(new SkinFilterLoginDialogListener(this, confirmDialog, eventPref, finishWithUpdate));
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
}
