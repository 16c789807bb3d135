/*
 * Shows a grid of filter thumbnails for one image and either returns the user's choice or opens a
 * preview for it. onCreate reads the image path and flags from the extras that createIntent puts
 * in. It takes a scaled bitmap from BitmapCache, or decodes one, and gives it to
 * FilterEffectManager as the shared texture. onResume builds the thumbnail adapter from
 * FILTER_IDS. A selection either starts FilterPreviewActivity for a result, whose outcome
 * onActivityResult passes up, or finishes at once with the index and type. The login receiver
 * lives from onStart to onStop, and the texture is recycled in onDestroy.
 */
package com.nhn.android.ncamera.view.activitys.filter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.constants.FilterConstants;
import com.nhn.android.ncamera.applogin.loginreceiver.LoginEventReceiver;
import com.nhn.android.ncamera.applogin.loginreceiver.LoginStateListener;
import com.nhn.android.ncamera.bitmapcache.BitmapMemCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.activitys.filter.widget.FilterSelectListener;
import com.nhn.android.ncamera.view.activitys.filter.widget.FilterThumbnailAdapter;

import java.io.File;

public class FilterSelectActivity extends BaseActivity implements FilterSelectListener 
{
    private static final String TAG = FilterSelectActivity.class.getSimpleName();

    // Filter ids in the order they are shown in the grid
    public static final int FILTER_IDS[] = {
            80, 12, 
            68, 
            67, 66, 
            13, 9, 19, 34, 33, 22, 20, 26, 37, 
            45, 21, 35, 25, 14, 16, 15, -16777159, 31, 18, 23, 
            36, -16777157, -16777158, 0, 40,};
    
    private GridView           gridView;
    private FilterThumbnailAdapter adapter;
    private String             fullPath;
    /**
     * When true, the title is centred and the preview is started with request code 11 instead of
     * 10.
     */
    private boolean            isAlternateView;

    private IntentFilter       logoutFilter;
    private IntentFilter       loginFilter;

    private LoginEventReceiver loginReceiver;

    /**
     * Created when the activity is constructed and handed to each new thumbnail adapter.
     */
    Handler                    handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        Logger.debug(TAG, "onCreate");
        
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.layout_filter_selecte);
        
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes, and isAlternateView and showPreview keep their
        // false defaults.
        if (bundle == null) 
        {
            finish();
        }
        else 
        {
            fullPath = bundle.getString("fullpath");
            isAlternateView = bundle.getBoolean("isalternateview", false);
            showPreview = bundle.getBoolean("is_show_preview", false);
        }

        if (isAlternateView) 
        {
            ImageView imageView = (ImageView) findViewById(R.id.filter_select_title);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // A value of 0 removes the left-alignment rule, so CENTER_IN_PARENT alone places the
            // title.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);
        }
        
        Rect screenRc = BitmapCache.getInstance().getSizeRect(1);
        LinearLayout root = (LinearLayout) findViewById(R.id.filter_select_root);
        // The width of the cached size rect picks the background; for example, 400 gives
        // pattern_bg and 480 gives bg_work.
        if (screenRc.width() <= 400) {
        	root.setBackgroundResource(R.drawable.pattern_bg);
        } else {
        	root.setBackgroundResource(R.drawable.bg_work);
        }

        // Falls back to decoding the file at the dimensions of size rect 2 in ARGB_8888 when the
        // cache has no entry for this path.
        Bitmap bitmap = BitmapCache.getInstance().get(fullPath, 2);
        if (bitmap == null) 
        {
            Rect outRect = BitmapCache.getInstance().getSizeRect(2);
            bitmap = BitmapUtils.decodeScaledBitmap(fullPath, outRect.width(), outRect.height(), Bitmap.Config.ARGB_8888);
        }
        // FilterEffectManager keeps this bitmap statically until onDestroy clears and recycles it.
        FilterEffectManager.setTextureBitmap(bitmap);

        this.gridView = (GridView) findViewById(R.id.grid_filter);

        // The one receiver is registered for both actions in onStart.
        logoutFilter = new IntentFilter("com.nhn.android.ncamera.login.action.LOGOUTED");
        loginFilter = new IntentFilter("com.nhn.android.ncamera.login.action.LOGINED");
        loginReceiver = new LoginEventReceiver();
        
        // Makes sure the filter_mini_kind_image directory exists under BitmapCache.basePath.
        FileUtils.prepareDirectory(BitmapCache.basePath + "/filter_mini_kind_image/");
    }

    @Override
    protected void onStart() {
        super.onStart();
        loginReceiver.setListener(loginListener);
        registerReceiver(loginReceiver, logoutFilter);
        registerReceiver(loginReceiver, loginFilter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on each resume because onStop detaches and drops the old one and
        // clears BitmapMemCache.
        adapter = new FilterThumbnailAdapter(this, FILTER_IDS, fullPath, handler);
        adapter.setOnFilterSelectedListener(this);
        gridView.setAdapter(adapter);

        
        File imageFile = new File(fullPath);
        Logger.debug(TAG, "seq editor mFullPath: " + fullPath + " imageFile path: " + imageFile.getAbsolutePath());
        
        // The file is checked after the adapter is set; if it is missing, a toast is shown and the
        // activity finishes.
        if (!imageFile.exists()) 
        {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public static Intent createIntent(Context context, String origianlPaht, boolean isEnableShowPreview) {
        Intent i = new Intent(context, FilterSelectActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already on the stack and closes the
        // activities above it; this factory always sets isalternateview to false.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.putExtra("fullpath", origianlPaht);
        i.putExtra("isalternateview", false);
        i.putExtra("is_show_preview", isEnableShowPreview);
        return i;
    }

    @Override
    protected void onPause() {
    	Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() 
    {
        // The adapter is detached before BitmapMemCache is cleared, so the grid no longer asks it
        // for thumbnails.
        gridView.setAdapter(null);
        adapter = null;
        
        BitmapMemCache.clearCache();
        loginReceiver.setListener(null);
        // One unregister call removes the receiver for both filters that were registered in
        // onStart.
        unregisterReceiver(loginReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() 
    {
    	Logger.debug(TAG, "onDestory()");
        // The static reference is cleared before recycling, so FilterEffectManager does not keep a
        // recycled bitmap.
        Bitmap bitmap = FilterEffectManager.getTextureBitmap();
        if (bitmap != null) {
            FilterEffectManager.setTextureBitmap(null);
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 passes the preview's data upward, while request 11 returns RESULT_OK without
        // data; a cancel on 11 records RESULT_CANCELED but keeps this activity open.
        switch (requestCode) 
        {
            case 10:
            {
                if (resultCode == RESULT_OK) 
                {
                    setResult(RESULT_OK, data);
                    Logger.debug(TAG, "Result ok");
                    finish();
                }
                break;
            }
            case 11:
            {
                if (resultCode == RESULT_OK) 
                {
                    setResult(RESULT_OK);
                    finish();
                }
                else if (resultCode == RESULT_CANCELED) 
                {
                    setResult(RESULT_CANCELED);
                }
                break;
            }
        }
    }

    /**
     * Read from the is_show_preview extra in onCreate; it decides whether a selection opens the
     * preview or returns at once.
     */
    private boolean showPreview = false;

    LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onLoginChanged()
        {
        }

        @Override
        public void onLogout()
        {
        }
    };

    @Override
    public final void onFilterSelected(int selectedFilterRealIndex, int filterType) 
    {
        try 
        {
            // Any exception from the name lookup or the store is ignored, so the selection still
            // goes ahead.
            DataManager.getInstance().setLastAppliedFilterName(FilterConstants.FILTER_NAMES[selectedFilterRealIndex]);
        }
        catch (Exception ex) 
        {
        };

        if (showPreview) 
        {
            if (isAlternateView) 
            {
                startActivityForResult(FilterPreviewActivity.createIntent(FilterSelectActivity.this, fullPath, selectedFilterRealIndex, FILTER_IDS, true), 11);
            }
            else 
            {
                startActivityForResult(FilterPreviewActivity.createIntent(FilterSelectActivity.this, fullPath, selectedFilterRealIndex, FILTER_IDS, false), 10);
            }
        }
        else
        {
        	// The launching intent is reused, so its original extras are returned together with
        	// the selected index and type.
        	Intent intent = getIntent();
            if (intent == null) 
            {
                intent = new Intent();
            }
            
            intent.putExtra("extra_selected_filter_index", selectedFilterRealIndex);
            intent.putExtra("extra_selected_filter_type",  filterType);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
