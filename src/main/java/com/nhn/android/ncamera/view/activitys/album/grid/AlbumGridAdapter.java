/*
 * Backs a ListView that shows album entries as a photo grid. setItems splits the flat entry list
 * into rows, each either one titled header or up to columnCount media cells, and getView binds
 * each row as a separator or as a row of square cells. Cells show thumbnails from a BitmapCache
 * keyed by path. A row with missing thumbnails starts a ThumbnailTask, with at most two held in
 * TaskCache; further rows wait on a pendingLoads stack that scroll events trim. Selection state
 * lives in checkedItems under row × columnCount + column keys, and the lock object guards the rows
 * and the loading state.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;
import com.nhn.android.ncamera.view.activitys.album.data.AlbumEntry;
import com.nhn.android.ncamera.view.activitys.album.data.BitmapCache;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.CheckableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class AlbumGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

  static final String TAG = AlbumGridAdapter.class.getSimpleName();

  // data
  Object lock = new Object();
  /**
   * Rows built by setItems. Each inner list is non-empty and holds either one header entry or up
   * to columnCount cells. ListView positions index this list.
   */
  public ArrayList<ArrayList<AlbumEntry>> groups;
  /**
   * Tasks keyed by row position. At most two are held, and dropping one marks it cancelled.
   */
  TaskCache taskCache = new TaskCache(this);

  // event
  ChangeListener changeListener;
  SelectionListener selectionListener;
  AdapterCallback callback;
  /**
   * Loads for rows that arrived while two tasks were already held; the newest reservation sits on
   * top.
   */
  Stack<PendingLoad> pendingLoads = new Stack<PendingLoad>();

  // view
  ListView listView;
  View parentGroup;
  Toast toast;
  /**
   * Cells per row; the constructor replaces values of zero or less with 3.
   */
  int columnCount = 3;
  /**
   * Last state seen by onScrollStateChanged, so a repeated state does not trim loads again.
   */
  int lastScrollState = SCROLL_STATE_IDLE;

  // gridmode
  private int itemGap;
  /**
   * Side length in pixels of each square cell.
   */
  private int itemWidth;
  /**
   * Left and right padding of every row view.
   */
  int itemOffset;
  /**
   * Set once any titled header is seen; it switches getViewTypeCount to two types.
   */
  private boolean hasSeparators;
  private int separatorTopPadding;
  private int separatorBottomPadding;


  // selection
  SparseBooleanArray checkedItems;
  /**
   * While true, taps toggle checks in checkedItems instead of reporting the entry, and long
   * presses are not consumed.
   */
  boolean selectionMode = false;
  float borderWidth;
  float itemBaseWidth;
  int layoutMode = 1;
  int defaultColumns = 3;

  // cache
  BitmapCache cache;

  Context context;
  private ArrayList<AlbumEntry> items;

  /**
   * Reads the flat entry list, so index counts entries, not grid rows.
   */
  @Override
  public Object getItem(int index) {
    return (MediaItem) items.get(index);
  }




  /**
   * Computes cell geometry from the display width and the padding dimens, then builds the rows
   * through setItems.
   */
  public AlbumGridAdapter(Context context, ArrayList<AlbumEntry> items, int columns) {
    this.columnCount = columns;
    this.context = context;
    this.items = items;

    // thumbnail cache budget derived from the screen size
    int cacheSize = (int) (context.getResources().getDisplayMetrics().widthPixels * 4 * context.getResources().getDisplayMetrics().heightPixels * 1.2);
    // The budget is width × height × 4 × 1.2; a 1080×1920 display gives 9,953,280.
    cache = new BitmapCache(cacheSize);

    Resources resources = this.context.getResources();
    separatorTopPadding = resources.getDimensionPixelSize(R.dimen.album_grid_separator_top_padding);
    separatorBottomPadding = resources.getDimensionPixelSize(R.dimen.album_grid_separator_bottom_padding);

    if(layoutMode == 2){

      itemWidth = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_width);
      int itemNoPaddingWidth = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_width_no_padding);
      int itemDiff = itemWidth - itemNoPaddingWidth;

      int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_left_padding);
      int rightPadding = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_right_padding);

      WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      int availableWidth = display.getWidth() - (leftPadding+rightPadding-itemDiff);

      columnCount = availableWidth / itemWidth;
      itemOffset = availableWidth - (itemWidth * columnCount);
      itemOffset = (itemOffset <= 0) ? 0 : itemOffset / 2;
      itemOffset += (leftPadding - (itemDiff/2));

      itemGap = ((availableWidth - (itemOffset * 2)) / columnCount - itemWidth) / 2;
      itemGap = (itemGap <= 0) ? 0 : itemGap;
      itemGap += (itemWidth - itemNoPaddingWidth) / 2;

      borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33f, this.context.getResources().getDisplayMetrics());
      borderWidth = (int) (borderWidth + 0.5);
      itemBaseWidth = itemNoPaddingWidth;
    }

     else {

      if (this.context != null) {
        // Guards the divisions below against a zero column count.
        if (columnCount <= 0) {
          columnCount = 3;
        }

        int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_left_padding);
        int rightPadding = context.getResources().getDimensionPixelSize(R.dimen.album_grid_item_right_padding);

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Worked example with 6 px side paddings, a 1080 px display and 3 columns: availableWidth
        // is 1068, and itemWidth starts at 356.
        int availableWidth = display.getWidth() - (leftPadding + rightPadding);
        itemWidth = availableWidth / columnCount;

        // The gap spreads the leftover width across the inner boundaries and halves it per side.
        // With 1068 across 3 columns nothing is left over, so the floor of 1 applies.
        itemGap = (columnCount > 1) ? (availableWidth - (itemWidth * columnCount)) / (columnCount - 1) / 2 : 0;
        itemGap = Math.max(itemGap, 1);

        // The row padding absorbs one gap so the outer cells' gaps do not add to the side padding;
        // here 6 − 1 = 5.
        itemOffset = leftPadding - itemGap;
        itemOffset = (itemOffset < 0) ? 0 : itemOffset;
        // Cells are resized so the row padding plus two gaps per cell fit the display: (1080 − 10
        // − 6) / 3 = 354, which fills 1078 px.
        itemWidth = (display.getWidth() - (itemOffset * 2) - (itemGap * (columnCount * 2))) / columnCount;

        // 1.33 dp rounded to whole pixels; at density 3 this is 3.99 + 0.5, truncated to 4.
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33f, this.context.getResources().getDisplayMetrics());
        borderWidth = (int) (borderWidth + 0.5);
        itemBaseWidth = itemWidth;
      }
    }

    // Builds groups, which getCount needs even for an empty or null list.
    setItems(items);
  }

  @Override
  public int getViewTypeCount() {
    // Two types once a titled header exists: 0 for separators and 1 for photo rows, matching
    // getItemViewType.
    return hasSeparators ? 2 : 1;
  }
  /**
   * Replaces the entries and rebuilds the rows under lock. With 3 columns, [H1, a, b, c, d, H2, e]
   * becomes [H1], [a, b, c], [d], [H2], [e], because a titled header closes the current row and
   * stands alone. Headers with an empty title are placed like ordinary cells. A non-empty list
   * also gets a fresh checkedItems, which drops all checks.
   */
  public final void setItems(ArrayList<AlbumEntry> items) {

    synchronized (lock) {
      this.items = items;
      this.groups = new ArrayList<ArrayList<AlbumEntry>>();

      if (items == null || items.isEmpty()) {
        return;
      }

      ArrayList<AlbumEntry> startGroup = new ArrayList<AlbumEntry>();

      for (AlbumEntry w : items) {
        boolean isSeparator = (w.isHeader() && !TextUtils.isEmpty(w.getHeaderTitle()));
        if (isSeparator) {
          this.addGroup(startGroup);
          startGroup = new ArrayList<AlbumEntry>();

          this.hasSeparators = true;
          startGroup.add(w);
          this.addGroup(startGroup);
          startGroup = new ArrayList<AlbumEntry>();
        } else {
          startGroup.add(w);
          if (startGroup.size() == columnCount) {
            this.addGroup(startGroup);
            startGroup = new ArrayList<AlbumEntry>();
          }

        }
      }
      // Flushes the last, possibly partial, row.
      this.addGroup(startGroup);

      if (items.size() > 0){
        // The size is only an initial capacity.
        checkedItems = new SparseBooleanArray(groups.size() * columnCount);
      } else {
        checkedItems = new SparseBooleanArray();
      }
    }
  }

  /**
   * Returns the row that holds the first entry with this id, or -1 when none matches or no rows
   * exist.
   */
  public final int findPositionById(long itemId) {
    synchronized (lock) {
      if (groups == null) return -1;
      int index = 0;
      for (ArrayList<AlbumEntry> g : groups) {
        if (g != null)
          for (AlbumEntry w : g) {
            if (itemId == w.getId())
              return index;

          }
        // Null rows still advance the index, so it stays a ListView position.
        index++;
      }
      return -1;
    }
  }

  /**
   * Empty lists are skipped, so every stored row has an entry at index 0, which getItemViewType
   * and the separator view read.
   */
  private void addGroup(ArrayList<AlbumEntry> group) {
    if (!group.isEmpty()){
      groups.add(group);
    }
  }

  @Override
  public boolean isEnabled(int position) {
    // Rows are not clickable as a whole; each cell gets its own click listeners in getView.
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    AlbumEntry w = groups.get(position).get(0);
    // Must use the same header test as setItems so a separator row is never bound as a photo row.
    boolean isSeparator = (w.isHeader() && !TextUtils.isEmpty(w.getHeaderTitle()));
    return isSeparator ? 0 : 1;
  }

  @Override
  public long getItemId(int position) {
    return -1;
  }

  @Override
  public int getCount() {
    return groups.size();
  }

  /**
   * Binds the row at position. Type 1 fills up to columnCount cells and collects entries without a
   * usable cached thumbnail; type 0 fills a separator with the header title and count.
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    final ArrayList<AlbumEntry> entries = groups.get(position);

    switch (getItemViewType(position)) {
      case 1:
        // Entries of this row whose thumbnails must still be loaded.
        final ArrayList<AlbumEntry> url = new ArrayList<AlbumEntry>();
        view = createRowView(view, parent);
        ViewHolder tag = ((ViewHolder) view.getTag());

        tag.index = position;
        for (int i = 0; i < columnCount; i++) {
          final View itemView = tag.views[i];
          final ImageView image = (ImageView) tag.views[i].findViewById(R.id.album_list_item_image);
          final ImageView video = (ImageView) tag.views[i].findViewById(R.id.album_list_item_video);
          CheckableImageView frame = (CheckableImageView) tag.views[i].findViewById(R.id.album_list_item_check);

          // Cells past the end of a partial last row are hidden and lose their click listener, so
          // a recycled view does not keep an old entry.
          if (i >= entries.size()) {
            itemView.setOnClickListener(null);
            video.setVisibility(View.INVISIBLE);

            image.setImageDrawable(new ColorDrawable(0x00ffffff));
            image.setVisibility(View.INVISIBLE);

            frame.setVisibility(View.INVISIBLE);
          } else {
            final AlbumEntry e = entries.get(i);
            tag.items[i] = e;

            frame.setVisibility(View.VISIBLE);
            // Any media type other than "image" shows the video badge.
            if ("image".equals(e.getMediaType())) {
              video.setVisibility(View.GONE);
            } else {
              video.setVisibility(View.VISIBLE);
            }

            image.setMinimumHeight(80);
            image.setVisibility(View.VISIBLE);
            final Bitmap b = cache.get(e.getPath());
            // Recycled or empty bitmaps count as missing: the cell stays hidden and the entry is
            // queued for loading.
            if (b != null && !b.isRecycled() && b.getHeight() > 0 && b.getWidth() > 0) {
              cache.get(e.getPath());
              image.setScaleType(ImageView.ScaleType.FIT_CENTER);
              image.setImageBitmap(b);
              image.setAlpha(255);
            } else {
              image.setVisibility(View.INVISIBLE);
              image.setImageDrawable(null);

              url.add(e);
            }

            // Flat selection key: with 3 columns, row 4 column 1 gives 13. Separator rows take a
            // row number too.
            final int clickPos = position * columnCount + i;
            itemView.setOnClickListener(new View.OnClickListener() {

              public void onClick(View v) {
                // Outside selection mode a tap reports the entry. Inside it, a checkable cell
                // toggles its key in checkedItems and its frame.
                if (!selectionMode) {
                  if (selectionListener != null) {
                    selectionListener.onItemSelected(e);
                  }
                  return;
                }

                CheckableImageView frame = (CheckableImageView) v.findViewById(R.id.album_list_item_check);
                if (frame.isCheckable() && v.isClickable()) {
                  if (!frame.isChecked()) {
                    checkedItems.put(clickPos, true);
                    frame.setChecked(true);
                  } else {
                    checkedItems.delete(clickPos);
                    frame.setChecked(false);
                  }
                }

              }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {

              public boolean onLongClick(View v) {
                // Consumes the long press only when it is reported; in selection mode it returns
                // false.
                if (!selectionMode && selectionListener != null) {
                  selectionListener.onItemSelected(e);
                  return true;
                }

                return false;
              }
            });

            // frame
            final int pos = position * columnCount + i;
            frame.setVisibility(View.VISIBLE);
            // Frames show checkable states only in selection mode.
            frame.setCheckable(selectionMode);


            // Recycled views keep the frame state of a previous row, so it is reset here or
            // restored from checkedItems.
            if (!selectionMode) {
              frame.setChecked(false);
            } else {
              frame.bringToFront();
              if (checkedItems == null) checkedItems = new SparseBooleanArray();
              frame.setChecked(checkedItems.get(pos, false));
            }
          }
        }

        // A row already tracked in taskCache starts nothing. Otherwise a load runs at once while
        // fewer than two tasks are held; beyond that it is reserved on top of pendingLoads.
        synchronized (lock) {
          ThumbnailTask task = taskCache.get(position);

          if (task == null && url.size() > 0) {
            PendingLoad pendingLoad = new PendingLoad(this, (ListView) parent, position, url);
            if (taskCache.size() < 2) {
              executeLoad(pendingLoad);
            } else {
              pendingLoads.removeElement(pendingLoad);
              pendingLoads.push(pendingLoad);
              Logger.log(TAG, "reserved " + position);
            }
          }
        }
        break;
      case 0:
        // Only separator views are recycled into this branch, because getItemViewType keeps the
        // two types apart.
        if (view == null) {
          LayoutInflater infalter = LayoutInflater.from(context);
          view = infalter.inflate(R.layout.layout_album_adapter_seperator, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.album_list_seperator_title);
        name.setText(entries.get(0).getHeaderTitle());

        TextView count = (TextView) view.findViewById(R.id.album_list_seperator_count);
        count.setText("" + entries.get(0).getHeaderCount());

        // Top and bottom padding come from dimens; left and right stay as inflated.
        view.setPadding(view.getPaddingLeft(), separatorTopPadding, view.getPaddingRight(), separatorBottomPadding);
        break;
    }
    return view;
  }

  /**
   * Returns a row view holding columnCount square cells with a ViewHolder tag. It inflates one
   * when none is given and rebuilds the tag from existing children when the tag is missing. It
   * also records parent, whose window position onScroll uses for the toast.
   */
  private View createRowView(View v, ViewGroup parent) {
    this.parentGroup = parent;

    // 각 열을 리스타일에서 생성한다.
    if (v == null) {
      LayoutInflater infalter = LayoutInflater.from(context);
      v = infalter.inflate(R.layout.layout_album_adapter_item, parent, false);

      //열 아이템 전체영역 여백 설정
      v.setPadding(itemOffset, v.getPaddingTop(), itemOffset, v.getPaddingBottom());


      ViewHolder r = new ViewHolder(this);

      r.views = new View[columnCount];
      r.items = new MediaItem[columnCount];

      //열을 설정된 횟수만큼 추가
      for (int i = 0; i < columnCount; i++) {
        //layout_album_list_item 리소스에서 한개의 셀을 생성함
        View child = LayoutInflater.from(this.context).inflate(R.layout.layout_album_list_item, null);
        // Cells are itemWidth square, and itemGap pads each side, so the contents of neighbouring
        // cells sit 2 × itemGap apart.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        //각셀마다 여백을 설정함
        child.setPadding(itemGap, child.getPaddingTop(), itemGap, child.getPaddingBottom());
        //열에 셀을 추가함
        ((ViewGroup) v).addView(child, params);
        r.views[i] = child;

        //---------------------------------------------- 셀 체크 표시

        // frame
        ImageView frame = (ImageView) child.findViewById(R.id.album_list_item_check);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inInputShareable = true;
        options.inPurgeable = true;
        Bitmap bmpSelected = BitmapFactory.decodeResource(this.context.getResources(),R.drawable.frame_selected, options);
        Drawable dSelected = new BitmapDrawable(this.context.getResources(), bmpSelected);
        // mutate keeps state changes on these drawables from reaching other drawables loaded from
        // the same resource.
        dSelected.mutate();

        Drawable dNonSelected = this.context.getResources().getDrawable(R.drawable.frame_non_selected);
        dNonSelected.mutate();
        dNonSelected.setBounds(dSelected.getBounds());

        Drawable dDefault = this.context.getResources().getDrawable(R.drawable.frame_normal);

        dDefault.mutate();

        dNonSelected.setBounds(dSelected.getBounds());

        StateListDrawable sld = new StateListDrawable();

        // StateListDrawable uses the first matching set. Checked plus checkable must therefore
        // come before checkable alone, and the empty set, which matches any state, comes last.
        sld.addState(new int[] { android.R.attr.state_checkable, android.R.attr.state_checked }, dSelected);
        sld.addState(new int[] { android.R.attr.state_checkable }, dNonSelected);
        sld.addState(new int[] { }, dDefault);

        sld.mutate();

        frame.setImageDrawable(sld);

      }
      v.setTag(r);
    }
    else if (v.getTag() == null) {
      // Rebuilds the holder from the view's first columnCount children.
      ViewHolder r = new ViewHolder(this);
      r.views = new View[columnCount];
      r.items = new MediaItem[columnCount];

      for (int i = 0; i < columnCount; i++) {
        r.views[i] = ((ViewGroup) v).getChildAt(i);
      }

      v.setTag(r);
    }

    return v;
  }

  /**
   * Starts a ThumbnailTask for the pending row and records it in taskCache. Nothing runs when the
   * list view has been collected or there are no entries. Putting a third task evicts the least
   * recently used one, which TaskCache marks cancelled.
   */
  void executeLoad(PendingLoad pendingLoad) {
    if (pendingLoad != null) {
      final WeakReference<ListView> lv = pendingLoad.listViewRef;
      final ListView listView = lv.get();
      if (lv != null && listView != null && pendingLoad.items != null) {
        synchronized (lock) {
          ThumbnailTask task = new ThumbnailTask(this, listView, pendingLoad.position);
          AlbumEntry[] objs = new AlbumEntry[pendingLoad.items.size()];
          pendingLoad.items.toArray(objs);

          task.execute(objs);
          taskCache.put(pendingLoad.position, task);
          Logger.log(TAG, "executed " + pendingLoad.position + " : " + taskCache.size());
        }
      }
    }
  }

  public final void setChangeListener(ChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  public final void setSelectionListener(SelectionListener eventListener) {
    this.selectionListener = eventListener;
  }

  public final void setCallback(AdapterCallback callback) {
    this.callback = callback;
  }

  /**
   * Drops reserved loads and evicts every task, each of which TaskCache marks cancelled; cached
   * bitmaps stay.
   */
  public final void clearCache() {
    synchronized (lock) {
      pendingLoads.clear();
      taskCache.evictAll();
    }
  }

  /**
   * Trims loading only on entering the idle or touch-scroll state. Example: first 10 with 8
   * children gives last 17. Pending loads for rows 9 to 18 stay, and tasks for rows 8 to 19 are
   * kept, a quarter of the visible count (2) on each side.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) && lastScrollState != scrollState) {
      int first = view.getFirstVisiblePosition();
      int count = view.getChildCount();
      int last = first + count - 1;

      // Near the end the range is shifted back: with 15 rows, last 17 becomes 14 and first becomes
      // 7.
      if (last >= groups.size()) {
        last = groups.size() - 1;
        first = last - count + 1;
      }

      ArrayList<PendingLoad> cancels = new ArrayList<PendingLoad>();

      // keep only reserved loads within one row of the visible range
      for (PendingLoad p : pendingLoads) {
        if (p.position < first - 1 || p.position > last + 1) {
          cancels.add(p);
        }
      }
      pendingLoads.removeAll(cancels);

      cancelLoadsOutside(first - (count / 4), last + (count / 4));
    }
    // The date toast is hidden once scrolling stops.
    if (scrollState == SCROLL_STATE_IDLE) {
      if (toast != null)
        toast.cancel();

    }

    this.lastScrollState = scrollState;
  }

  /**
   * Removes every task whose row lies outside first..last; removal makes TaskCache flag it
   * cancelled.
   */
  private void cancelLoadsOutside(int first, int last) {
    for (int i = 0; i < this.getCount(); i++) {
      if (i < first || i > last) {
        synchronized (lock) {
          taskCache.remove(i);
        }
      }
    }

  }

  /**
   * Shows a date toast at the top right, level with the list's parent, using the date of the first
   * entry of the first visible row. It shows only when the first entry of the flat list has date
   * 0, the row's first entry has a non-zero date and the parent's window y is not 0. If the flat
   * list's first entry has a date, the toast is hidden instead.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    ArrayList<AlbumEntry> photos = null;
    if (groups != null && groups.size() > 0){
      photos = groups.get(firstVisibleItem);
    }

    if (photos == null || photos.size() <= 0) {
      return;
    }

    MediaItem photo = photos.get(0);

    if (items.get(0).getDate() != 0) {
      if (toast != null) toast.cancel();
      return;
    }

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    TextView textView = null;
    // One toast is built lazily and reused, with its TextView taken back from getView.
    if (toast == null) {
      textView = (TextView) inflater.inflate(R.layout.layout_album_date_toast, null);
      toast = new Toast(context.getApplicationContext());

      toast.setView(textView);
      toast.setDuration(Toast.LENGTH_SHORT);
    } else {
      textView = (TextView) toast.getView();
    }

    int location[] = new int[2];
    if (parentGroup != null)
      parentGroup.getLocationInWindow(location);

    toast.setMargin(0, (float) -0.05);
    toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.RIGHT, 0, location[1]);

    if (photo != null && photo.getDate() != 0) {
      Date date = new Date(photo.getDate());
      textView.setText(new java.text.SimpleDateFormat("yyyy. MM. dd").format(date));
    }

    if(photo != null && photo.getDate() != 0 && location[1] != 0)
      toast.show();
  }

  /**
   * Any change of mode clears all checks. Visible rows are not rebound here, so frames change only
   * when getView runs again.
   */
  public final void setSelectionMode(boolean value) {
    if (selectionMode == value) return;

    selectionMode = value;
    if (checkedItems != null)
      checkedItems.clear();
  }

  @Override
  public void notifyDataSetChanged() {
    // Runs under lock so the change notice does not interleave with setItems or executeLoad.
    synchronized (lock) {
      super.notifyDataSetChanged();
    }
  }

  /**
   * Returns checked entries in grid order, or null outside selection mode. Keys are rebuilt as row
   * × columnCount + column, the same as in getView, and a header row is left at its first entry.
   */
  public final List<MediaItem> getSelectedItems() {
    if (!this.selectionMode || checkedItems == null) {
      return null;
    }

    ArrayList<MediaItem> items = new ArrayList<MediaItem>();
    for (int i = 0; i < this.groups.size(); i++) {
      int j = 0;
      for (AlbumEntry item : this.groups.get(i)) {
        if (item.isHeader()) {
          break;
        }
        int pos = i * columnCount + j;
        if (checkedItems.get(pos, false)) {
          items.add(item);
        }
        j++;
      }
    }

    return items;
  }

  public final int getSelectedCount() {
    // Counts keys, which hold only true values because unchecking deletes them.
    return (!selectionMode || checkedItems == null) ? 0 : checkedItems.size();
  }

  public final boolean select(MediaItem photo) {
    return setSelected(photo, true);
  }

  /**
   * Checks or unchecks an entry by its flat key and returns whether it was found. The row comes
   * from the id and the column from equals within that row, so both must match. Visible frames are
   * not updated.
   */
  public final boolean setSelected(final MediaItem photo, final boolean status) {
    if (photo == null) {
      return false;
    }

    int row = this.findPositionById(photo.getId());
    if (row < 0 || row >= this.groups.size()) {
      return false;
    }

    int col = this.groups.get(row).indexOf(photo);
    if (col < 0 || col >= columnCount) {
      return false;
    }

    int pos = row * this.columnCount + col;
    if (status) {
      // Deleting first leaves one entry per key; append then adds the key and places it in order
      // if it is not the largest.
      if (checkedItems.get(pos, false)) checkedItems.delete(pos);
      checkedItems.append(col + (row * this.columnCount), true);
    } else {
      checkedItems.delete(col + (row * this.columnCount));
    }

    return true;
  }

  public final void clearSelection() {
    if (checkedItems != null) {
      checkedItems.clear();
    }
  }

  /**
   * getView looks bitmaps up by entry path, so only a path key affects what is shown.
   */
  public final void evictCache(String id) {
    synchronized (lock) {
      cache.remove(id);
    }
  }
}
