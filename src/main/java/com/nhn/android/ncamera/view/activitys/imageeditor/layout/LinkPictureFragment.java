/*
 * Shows a vertical stack of picture items, picks one shared load width that fits a memory budget,
 * and can merge the shown bitmaps into one JPEG. setPictures and onResume pick the width with
 * pickSampleSize and start a LinkPictureLoadTask, which hands each bitmap back to setItemBitmap
 * and then stores targetWidth and pictureList here. updatePictures reloads one item in place when
 * the width stays the same. containsPicture reads the bitmaps from container's children in order,
 * so it needs a finished load whose child order matches pictureList. refresh, also run from
 * onDestroyView, recycles every item bitmap.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LinkPictureFragment extends PictureListFragment
{
    /**
     * Candidate widths in descending order; pickSampleSize takes the first one that fits, so this
     * order makes the result the largest fitting width. The last entry, 240, is also the threshold
     * below which the widest picture's own width is used.
     */
    private static final int imageSizes[] =
    { 1600, 1200, 1024, 960, 800, 720, 640, 480, 320, 240 };

    /**
     * Width of container in pixels; the 480 default is replaced by the measured width each time
     * containsPicture runs.
     */
    int containerWidth = 480;
    ViewGroup container;
    /**
     * Byte budget set in onCreate to 35% of what BitmapUtils.getAvailableMemory reports;
     * usedMemory holds the estimated total for the width pickSampleSize last accepted.
     */
    long memoryBudget;
    long usedMemory;
    List<PictureInfoVO> pictureList;
    /**
     * Half the item spacing in dp; onCreate doubles it and converts it to pixels into margin. At
     * density 3.0, 6.66 dp gives 19.98, truncated to 19 px.
     */
    float marginDp = 3.33f;
    int margin = 10;

    /**
     * Width the current bitmaps were loaded at; 0 until a LinkPictureLoadTask finishes its loop,
     * and compared in updatePictures to choose between a one-item and a full reload.
     */
    int targetWidth;

    /**
     * One listener shared by every item's change button; it tells items apart by the button's tag.
     */
    View.OnClickListener changeClickListener;

    public LinkPictureFragment()
    {
        changeClickListener = new ChangeClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        memoryBudget = (long) (BitmapUtils.getAvailableMemory(getActivity().getApplicationContext()) * 0.35);
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (marginDp * 2), getResources()
                .getDisplayMetrics());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View linkPictureLayout = inflater.inflate(R.layout.link_picture_fragmant_layout, null);

        container = (ViewGroup) linkPictureLayout.findViewById(R.id.link_picture_layout);
        pictureList = new ArrayList<PictureInfoVO>();

        // The local list shadows the field; the field keeps its own ArrayList and receives a copy
        // of the "image_list" extra, so clearing the field later does not touch the intent's list.
        List<PictureInfoVO> pictureList = getActivity().getIntent()
                .getParcelableArrayListExtra("image_list");
        if (pictureList != null)
        {
            this.pictureList.clear();
            this.pictureList.addAll(pictureList);
        }
        return linkPictureLayout;
    }

    @Override
    public final boolean containsPicture(String absPath)
    {
        // Builds one image from the displayed items and writes it to absPath as a JPEG, returning
        // whether the write succeeded; an unset or empty list returns false without writing.
        if (pictureList != null && pictureList.size() > 0)
        {
            try
            {
                // Stacks the item bitmaps vertically, each overlapping the next by
                // half of the scaled margin, and writes the result as a JPEG.
                containerWidth = container.getWidth();
                int fixedWidth = targetWidth;
                // marginRatio is margin as a share of the on-screen width, so the output keeps the
                // screen's spacing proportions at fixedWidth. Example: margin 10 and container 500
                // give 0.02 and widthRatio 0.98, so a 960-wide output shrinks each image by 960 ×
                // 0.02 = 19.2 px in total.
                float marginRatio = (float) margin / (float) containerWidth;
                float widthRatio = 1f - marginRatio;

                int contentHeight = 0;
                for (PictureInfoVO vo : pictureList)
                {
                    int h1 = vo.getScaledHeight(fixedWidth);
                    // heightRatio expresses the same 19.2 px as a share of this item's height; for
                    // h1 = 720 it is about 0.0267, and each item but the last takes off half of
                    // that, 9.6 px, so 720 adds 710 after truncation.
                    float heightRatio = fixedWidth * marginRatio / h1;
                    contentHeight += h1;
                    // indexOf compares with equals and returns the first match, so with duplicate
                    // entries every copy of the last element counts as last.
                    if (pictureList.indexOf(vo) != pictureList.size() - 1)
                        contentHeight = (int) (contentHeight - h1 * (heightRatio / 2f));
                }
                Bitmap mergeBitmap = Bitmap.createBitmap(fixedWidth, contentHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mergeBitmap);
                // This colour shows in the borders and in the gaps left between the scaled items.
                canvas.drawColor(0xffe1e1e1);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);

                int currentHeight = 0;
                // Iterates container's children rather than pictureList and pairs child i with
                // picture i; if there are more children than pictures, get throws and the catch
                // returns false.
                for (int i = 0; i < container.getChildCount(); i++)
                {
                    PictureInfoVO vo = pictureList.get(i);
                    ImageView child = ((ImageView) container.getChildAt(i).findViewById(
                            R.id.layout_vertical_item_image));
                    BitmapDrawable ld = (BitmapDrawable) child.getDrawable().mutate();
                    Bitmap c = ld.getBitmap();
                    int h1 = vo.getScaledHeight(fixedWidth);
                    float heightRatio = fixedWidth * marginRatio / h1;
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(0, currentHeight);
                    // Scaling about the center of the fixedWidth × h1 slot leaves a 9.6 px border
                    // on each side in the example. Slots overlap by 9.6 px, so the gap between two
                    // images is also 9.6 px, matching the side borders.
                    matrix.preScale(widthRatio, 1f - heightRatio, fixedWidth / 2f, h1 / 2f);
                    canvas.drawBitmap(c, matrix, paint);
                    // Advances by the slot height minus half the shrink, the same amount
                    // contentHeight added per item, so the last slot ends at the bitmap's bottom
                    // edge, up to rounding.
                    currentHeight = (int) (h1 * (1f - heightRatio / 2f) + currentHeight);
                }
                boolean saved = compressToFile(absPath, mergeBitmap);
                mergeBitmap.recycle();
                return saved;
            }
            catch (Throwable t)
            {
                // Catching Throwable also covers OutOfMemoryError from allocating the tall
                // ARGB_8888 bitmap (4 bytes per pixel), which then yields false.
                t.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Each resume re-reads the intent's list and starts a new full load, which replaces the
        // bitmaps of existing items by position.
        List<PictureInfoVO> pictureList = getActivity().getIntent()
                .getParcelableArrayListExtra("image_list");
        if (pictureList != null && pictureList.size() > 0)
            setPictures(pictureList);
    }

    /**
     * Picks the largest preset width not above the widest picture whose estimated
     * memory fits the budget. Returns -1 if none fits, or the widest picture's width
     * when it is smaller than every preset.
     */
    private int pickSampleSize(List<PictureInfoVO> pictureList)
    {
        int maxWidth = 0;
        if (pictureList == null)
        {
            // With no list given, as from hasPictures, the intent's "image_list" extra is used;
            // with no attached activity or no intent the result is 0.
            if (getActivity() == null || getActivity().getIntent() == null)
                return 0;
            pictureList = getActivity().getIntent()
                    .getParcelableArrayListExtra("image_list");
        }

        if (pictureList == null || pictureList.size() <= 0)
            return 0;

        if (pictureList != null && pictureList.size() > 0)
        {
            for (PictureInfoVO vo : pictureList)
                maxWidth = Math.max(maxWidth, vo.getWidth());
        }

        int foundSize = 0;
        // Example: a widest picture of 1000 px skips 1600, 1200 and 1024 and tries 960 first. If
        // the estimated total for all pictures stays below memoryBudget, 960 is returned;
        // otherwise 800 is tried, and so on.
        for (int size : imageSizes)
        {
            if (size <= maxWidth)
            {
                int budget = 0;
                for (PictureInfoVO vo : pictureList)
                {
                    budget += vo.estimateMemorySize(size);
                    // Summing stops once the budget is reached, because a partial sum at or above
                    // it already rejects this size.
                    if (budget >= memoryBudget)
                    {
                        Logger.log("LinkPictureFragmant", "over memory");
                        break;
                    }
                }

                if (budget < memoryBudget)
                {
                    // Recorded as a side effect, so even hasPictures updates usedMemory.
                    usedMemory = budget;
                    foundSize = size;
                    break;
                }
            }
        }

        // No preset fitted. If the widest picture reaches 240 px, presets were tried and all
        // failed, giving -1. Otherwise none was tried and the picture's own width is used: 200 for
        // a widest picture of 200 px, or 0 if every width is 0.
        if (foundSize == 0)
        {
            if (maxWidth >= imageSizes[imageSizes.length - 1])
            {
                return -1;
            }
            return maxWidth;
        }

        return foundSize;
    }

    /**
     * Reuses the child at index when index is in range and appends a new item otherwise, so an
     * out-of-range index adds at the end, not at that position. Null or recycled bitmaps are
     * ignored, and top adds a bottom margin of half the spacing.
     */
    void setItemBitmap(Bitmap bitmap, int index, boolean top)
    {
        if (bitmap == null || bitmap.isRecycled())
            return;

        LayoutInflater vi = getLayoutInflater();

        View itemView;
        ImageView imageView;
        if (index >= 0 && index < container.getChildCount())
        {
            itemView = container.getChildAt(index);
            imageView = (ImageView) itemView.findViewById(R.id.layout_vertical_item_image);

            // The old bitmap is detached before recycling so the view never draws a recycled
            // bitmap.
            if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable)
            {
                Bitmap source = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageDrawable(null);
                source.recycle();
            }

        }
        else
        {
            itemView = vi.inflate(R.layout.layout_layout_vertical_item, null);
            imageView = (ImageView) itemView.findViewById(R.id.layout_vertical_item_image);
            container.addView(itemView);
        }

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();

        LinearLayout.LayoutParams layoutParam;
        // The copy constructor is chosen by the static type ViewGroup.LayoutParams and copies only
        // width and height, so margins are rebuilt on every call and a non-top item ends with
        // none.
        if (lp != null)
            layoutParam = new LinearLayout.LayoutParams(lp);
        else
            layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        if (top)
            layoutParam.bottomMargin = margin / 2;

        itemView.setLayoutParams(layoutParam);

        imageView.setImageBitmap(bitmap);
        ImageButton changeBtn = (ImageButton) itemView
                .findViewById(R.id.layout_vertical_item_change_btn);
        changeBtn.setOnClickListener(changeClickListener);
        // The tag is the item's current position, read after addView; ChangeClickListener turns it
        // into the picker's request code.
        changeBtn.setTag(container.indexOfChild(itemView));
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Frees every item bitmap when the view is torn down.
        refresh();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void refresh()
    {
        // Expects each item drawable to be a BitmapDrawable; items keep their views but show
        // nothing afterwards. System.gc only requests a collection.
        for (int i = 0; i < container.getChildCount(); i++)
        {
            ImageView imageView = (ImageView) container.getChildAt(i).findViewById(
                    R.id.layout_vertical_item_image);
            if (imageView != null && imageView.getDrawable() != null)
            {
                Bitmap source = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageDrawable(null);
                source.recycle();
            }
        }
        System.gc();
    }

    /**
     * 비트맵을 JPEG 파일로 저장한다.
     */
    private static boolean compressToFile(String filePath, Bitmap bitmap)
    {
        if (bitmap == null)
            return false;

        // Returns false for a null bitmap, when the path cannot be opened, or when compress fails;
        // an error from close is ignored and does not change the result.
        boolean result = false;
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(filePath);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return result;
    }

    @Override
    public final void updatePictures(int index, List<PictureInfoVO> list)
    {
        if (list != null && list.size() > 0)
        {
            // The width is chosen from the new list as a whole, so replacing one picture can
            // change the width for every item.
            int contentWidth = pickSampleSize(list);
            if (contentWidth < 0)
            {
                // A -1 width means no preset fits the memory budget; the activity's dialog 3 is
                // shown and nothing is reloaded.
                getActivity().showDialog(3);
            }
            else if (targetWidth == contentWidth)
            {
                // Same width: only the picture at index is loaded, synchronously on the calling
                // thread, and its item is replaced in place. The top flag is true unless that
                // picture is the last one or not found.
                PictureInfoVO vo = list.get(index);
                if (vo != null)
                {
                    Bitmap bitmap = vo.loadScaledBitmap(getActivity(), contentWidth);
                    setItemBitmap(bitmap, index, list.indexOf(vo) < list.size() - 1 ? (list
                            .indexOf(vo) < 0 ? false : true) : false);
                }

                // The field is refreshed here because no load task runs on this path to do it.
                this.pictureList.clear();
                this.pictureList.addAll(list);
            }
            else
            {
                // Width changed, so every item is reloaded at the new width.
                setPictures(list);
            }
        }
    }

    @Override
    public final void setPictures(List<PictureInfoVO> pictureVOList)
    {
        if (pictureVOList != null && pictureVOList.size() > 0)
        {
            int contentWidth = pickSampleSize(pictureVOList);
            if (contentWidth < 0)
                return;
            new LinkPictureLoadTask(this, contentWidth).execute(pictureVOList);
        }
    }

    @Override
    public final boolean hasPictures()
    {
        // True only for a positive width; this reads the intent's list and also updates
        // usedMemory.
        return (pickSampleSize(null) > 0) ? true : false;
    }

}
