/*
 * Supplies list item views that each show a filter's name and a preview of the source bitmap with
 * that filter applied, plus an entry showing the unfiltered source. The constructor converts sizes
 * from dp to pixels, sizes a byte-bounded cache for thirty square thumbnails, and builds one
 * scale-and-centre matrix that every thumbnail view shares. getView inflates or reuses an item
 * view, renders a filtered preview on first request, caches it by position, and applies the shared
 * matrix.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.activitys.filter.widget.FilterThumbnailAdapter;

public final class FilterThumbAdapter extends BaseAdapter
{
    public static final String TAG = FilterThumbnailAdapter.class.getSimpleName();
    private final Context context;
    private final int[] filterIds;
    private float thumbSize = 71;
    /**
     * Room for 30 thumbnails at 4 bytes per pixel; with the default 71 px this is 71*71*4*30 =
     * 604,920 bytes. The constructor recomputes it once thumbSize is known in pixels.
     */
    private int cacheBytes = (int)(thumbSize * thumbSize * 4 * 30);
    private float strokeWidth = 2;
    private Bitmap sourceBitmap;
    private BitmapLruCache cache;
    /**
     * Pressed items get half-transparent white text, all others opaque white.
     */
    ColorStateList textColors;
    /**
     * Built once in the constructor and shared by every thumbnail view; it stays identity when the
     * source bitmap is null or recycled.
     */
    Matrix matrix;

    public FilterThumbAdapter(final Context context, int[] filterIds, Bitmap sourceBitmap)
    {
        this.context = context;
        this.filterIds = filterIds;
        this.sourceBitmap = sourceBitmap;
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33F, context.getResources().getDisplayMetrics());
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 1.33 dp
        // gives 1.995 + 0.5, which becomes 2.
        this.strokeWidth = (int)(this.strokeWidth + 0.5);
        thumbSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47.33F, context.getResources().getDisplayMetrics());
        // At density 1.5, 47.33 dp gives 70.995 + 0.5, which becomes 71, the same as the default.
        thumbSize = (int)(thumbSize + 0.5);
        cacheBytes = (int)(thumbSize * thumbSize * 4 * 30);
        textColors = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] {}
                },
                new int[] {
                        0x80FFFFFF,
                        0xFFFFFFFF
                }
                );
        cache = new BitmapLruCache(cacheBytes);

        matrix = new Matrix();
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            RectF srcRect = new RectF(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
            // The target area is shrunk by the stroke width on each axis.
            RectF dstRect = new RectF(0, 0, thumbSize - this.strokeWidth, thumbSize - this.strokeWidth);

            Matrix m = matrix;
            if (null != m) {
                float w = srcRect.width();
                float h = srcRect.height();
                float sw = dstRect.width() / w;
                // Example: a 400x300 source into a 45x45 target gives sw = 0.1125 and sh = 0.15;
                // the larger value, 0.15, is kept below.
                float sh = dstRect.height() / h;

                // scale so that the thumbnail area is completely filled
                sw = sh = (sw > sh ? sw : sh);
                
                Logger.debug(TAG, "scale : "+sw);
                // Moves the source to the origin and scales it, then maps srcRect to get its
                // scaled bounds. Example: 60x45 centred at (30, 22.5) against a target centre of
                // (22.5, 22.5) shifts x by -7.5, so the overflow is cropped equally on both sides.
                // dstRect's left and top are 0, so the last translate adds nothing.
                m.postTranslate(-srcRect.left, -srcRect.top);
                m.postScale(sw, sh);
                m.mapRect(srcRect);
                m.postTranslate(dstRect.centerX() - srcRect.centerX(), dstRect.centerY() - srcRect.centerY());
                m.postTranslate(dstRect.left, dstRect.top);
            }
        }
    }

    @Override
    public final int getCount()
    {
        return filterIds.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return filterIds[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled item view when the list offers one; otherwise it inflates a new one
        // without attaching it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_editor_filter_thumb_item, parent, false);
        }

        ImageView thumb = (ImageView) convertView.findViewById(R.id.img_filter);
        TextView name = (TextView) convertView.findViewById(R.id.text_filter_name);
        int filterId = filterIds[position];

        name.setTextColor(textColors);

        thumb.setScaleType(ImageView.ScaleType.MATRIX);
        thumb.setBackgroundResource(R.drawable.frame_selector);

        // -1 stands for the unfiltered source image
        if (filterId != -1) {
            name.setText(FilterEffectManager.getFilterName(context.getResources(), filterIds[position]));
            if (sourceBitmap != null) {
                // Keyed by list position, not filter id. The filter runs only on a cache miss, or
                // when the cached bitmap was evicted or recycled.
                Bitmap bmp = (Bitmap) cache.get(position);
                if (bmp == null || bmp.isRecycled()) {
                    // Runs synchronously inside getView, so the first display of each item pays
                    // the full filter cost.
                    bmp = FilterEffectManager.applyFilter(context, sourceBitmap, filterIds[position]);
                    cache.put(position, bmp);
                }
                thumb.setImageDrawable(new BitmapDrawable(context.getResources(), bmp));
            }
        } else {
            name.setText(R.string.filter_name_source);
            if (sourceBitmap != null) {
                thumb.setImageDrawable(new BitmapDrawable(context.getResources(), sourceBitmap));
            }
        }

        // The same matrix is applied to both filtered and source drawables.
        thumb.setImageMatrix(matrix);
        thumb.invalidate();

        // Only these three ids show the badge. Others set it INVISIBLE so a recycled view does not
        // keep a stale badge, and the layout space stays reserved.
        boolean isNewFilter = (filterId == 67 || filterId == 68 || filterId == 66) ? true : false;
        if (isNewFilter) {
            convertView.findViewById(R.id.img_filter_new).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.img_filter_new).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
