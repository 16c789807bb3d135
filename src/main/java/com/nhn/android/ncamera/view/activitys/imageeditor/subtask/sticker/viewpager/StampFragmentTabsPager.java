/*
 * Builds the stamp picker's tabs and pages from the fixed StampTab entries plus one tab per
 * sticker set. The TabHost and the ViewPager stay on the same position through each other's
 * listeners. showTab runs for every shown position: it saves the tab id to the settings and shows
 * the download bar for a set that is not loaded yet. downloadCurrentSet fetches that set on a
 * background task, reports progress in the bar and then rebuilds the pages. Both a pick and a back
 * press return the current tab.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerModuleWrapper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampTab;
import com.nhn.android.sticker.model.StickerCallback;

import java.util.ArrayList;

/**
 * The stamp picker: one tab and page per StampTab (history, the two built-in tables and the
 * downloaded sticker sets). A set not downloaded yet offers its download. The picked stamp goes
 * back to the deco tab as the result (see StampAdapter); the shown tab goes back in any case.
 */
public class StampFragmentTabsPager extends FragmentActivity implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    /** stamps picked before, newest first */
    public static ArrayList<StampInfo> historyStamps = new ArrayList<StampInfo>();

    /** the wrapper keeps the state of this many sets */
    private static final int MAX_SETS = 30;

    /**
     * Tabs in display order; a position in this list is the same position in the TabHost and the
     * ViewPager.
     */
    final ArrayList<StampTab> tabs = new ArrayList<StampTab>();
    TabHost tabHost;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    StampTab currentTab;
    View downloadBar;
    Button downloadButton;
    TextView downloadStatus;
    /**
     * True while a set download runs; it keeps the bar shown and its button disabled on every tab,
     * so only one download can be started at a time.
     */
    boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deco_tabs_pager);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.deco_tabs_pager);
        downloadBar = findViewById(R.id.deco_download_bar);
        downloadButton = (Button) findViewById(R.id.deco_download_btn);
        downloadStatus = (TextView) findViewById(R.id.deco_download_status);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentSet();
            }
        });

        StickerModuleWrapper stickerManager = ImageEditorActivity.stickerManager;
        // No manager means no set tabs; otherwise there are at most MAX_SETS of them.
        int setCount = stickerManager != null ? Math.min(stickerManager.getSetCount(), MAX_SETS) : 0;
        StampTab[] all = StampTab.values();
        // The first three enum entries are the fixed tabs and later entries stand for sets. With 5
        // sets the loop takes entries 0 to 7, and it stops early if the enum is shorter.
        for (int i = 0; i < all.length && i < 3 + setCount; i++) {
            tabs.add(all[i]);
        }

        TabContentCreator content = new TabContentCreator(this);
        for (StampTab tab : tabs) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tab.name()).setContent(content);
            // Set tabs use code - 3 as the set index; an icon replaces the label when the set has
            // one, and otherwise the set id is the label.
            Drawable icon = tab.code >= 3 ? stickerManager.getDrawable(tab.code - 3, false) : null;
            if (icon != null) {
                spec.setIndicator("", icon);
            } else {
                spec.setIndicator(tab.code >= 3 ? stickerManager.getSetId(tab.code - 3) : tab.name());
            }
            tabHost.addTab(spec);
        }

        // Every page is a StampGridFragment, which learns its tab from the arguments.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable("stampTapType", tabs.get(position));
                args.putInt("gridHeight", ViewGroup.LayoutParams.MATCH_PARENT);
                args.putBoolean("param_set_fragment_adapter_null", false);
                return Fragment.instantiate(StampFragmentTabsPager.this, StampGridFragment.class.getName(), args);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // pages are made again after a download, so the set's stickers show
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabHost.setOnTabChangedListener(this);

        StampTab requested = (StampTab) getIntent().getSerializableExtra("stampTapType");
        // indexOf gives -1 for a tab that was not made this time, such as a set beyond the current
        // set count, and the picker then opens on MESSAGE.
        int position = requested != null ? tabs.indexOf(requested) : -1;
        if (position < 0) {
            position = tabs.indexOf(StampTab.MESSAGE);
        }
        tabHost.setCurrentTab(position);
        viewPager.setCurrentItem(position);
        // Called directly because the page listener fires only when the position changes, which is
        // not the case for position 0 here.
        showTab(position);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab and pager set each other, so tapping a tab moves the pager and a swipe selects the
        // tab.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
        showTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Remembers the shown tab (by set id for a download tab) and offers the download of a set
     * whose stickers are not all here yet.
     */
    void showTab(int position) {
        currentTab = tabs.get(position);
        StickerModuleWrapper stickerManager = ImageEditorActivity.stickerManager;
        // Fixed tabs are saved by their code as text, and set tabs by their set id.
        String tabId = String.valueOf(currentTab.code);
        boolean downloadable = false;
        if (currentTab.code >= 3) {
            int set = currentTab.code - 3;
            tabId = stickerManager.getSetId(set);
            downloadable = !stickerManager.isLoaded(set);
        }
        SettingsManager.getInstance(getApplicationContext()).getNaverPref().setStickerTabId(tabId);
        // The bar stays visible during a download even on other tabs, so the progress keeps
        // showing.
        downloadBar.setVisibility(downloadable || downloading ? View.VISIBLE : View.GONE);
        downloadButton.setEnabled(!downloading);
    }

    void downloadCurrentSet() {
        // Read once at click time and final, so switching tabs during the download does not change
        // which set is fetched.
        final int set = currentTab.code - 3;
        final StickerModuleWrapper stickerManager = ImageEditorActivity.stickerManager;
        // Set before the task starts, so any showTab during the run keeps the button disabled.
        downloading = true;
        downloadButton.setEnabled(false);
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // One-element array, so the anonymous callback can set a flag that the enclosing
                // method reads.
                final boolean[] failed = new boolean[1];
                stickerManager.setCallback(new StickerCallback() {
                    @Override
                    public void onProgress(int current, int total) {
                        // publishProgress hands the values to onProgressUpdate on the main thread,
                        // where the text view may be touched.
                        publishProgress(current, total);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(int errorCode) {
                        // 504 closes every run; 502 means a sticker could not be fetched
                        if (errorCode == 502) {
                            failed[0] = true;
                        }
                    }
                });
                stickerManager.resetCache();
                stickerManager.downloadStickerSet(set);
                // Detaches this task's callback from the shared manager once the fetch call
                // returns.
                stickerManager.setCallback(null);
                // Success needs both no fetch error and the set reported as loaded. Only then is
                // the set marked downloaded, its sticker count stored and the state persisted.
                boolean done = !failed[0] && stickerManager.isLoaded(set);
                if (done) {
                    stickerManager.markDownloaded(set);
                    stickerManager.setValue(set, stickerManager.getStickers(set).size());
                    stickerManager.persist();
                }
                return done;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is the count done so far and values[1] the total, as passed to
                // onProgress.
                downloadStatus.setText(getString(R.string.deco_downloading, values[0], values[1]));
            }

            @Override
            protected void onPostExecute(Boolean done) {
                downloading = false;
                // On failure the message stays, and showTab below re-enables the button for
                // another try because the set is still not loaded.
                if (!done) {
                    downloadStatus.setText(R.string.deco_download_failed);
                }
                // Since getItemPosition returns POSITION_NONE, every page is rebuilt, so the
                // fetched stickers appear.
                pagerAdapter.notifyDataSetChanged();
                // Uses the pager's current position, which may differ from the one the download
                // started on.
                showTab(viewPager.getCurrentItem());
            }
        }.execute();
    }

    /**
     * Sends the picked stamp back to the deco tab.
     */
    public final void selectStamp(Intent result) {
        // Adds the current tab to the intent the caller filled with the stamp, then closes.
        result.putExtra("stampTapType", currentTab);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // Set before super.onBackPressed, which finishes the activity, so the result is in place
        // when it closes.
        result.putExtra("stampTapType", currentTab);
        setResult(RESULT_CANCELED, result);
        super.onBackPressed();
    }
}
