/*
 * Loads a list of pictures for LinkPictureFragment at one width on a background thread and hands
 * each bitmap to the UI thread as soon as it is ready. doInBackground publishes a bitmap, its
 * index and a top flag per picture, and onProgressUpdate passes them to setItemBitmap, so items
 * appear in list order. After the loop it stores the width and list on the fragment. onPreExecute
 * and onPostExecute tell the host activity, which must be a LayoutEditorActivity, when loading
 * starts and ends.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;

final class LinkPictureLoadTask extends AsyncTask<List<PictureInfoVO>, Object, Boolean>
{
    final LinkPictureFragment fragment;
    int targetSize;

    /**
     * Child position to scroll to after loading; the constructor sets -1, which means no scroll.
     */
    int scrollIndex;

    public LinkPictureLoadTask(LinkPictureFragment linkPictureFragment, int size)
    {
        fragment = linkPictureFragment;
        targetSize = size;
        scrollIndex = -1;
    }

    @Override
    protected final Boolean doInBackground(List<PictureInfoVO>... aparams)
    {
        if (aparams != null && aparams.length > 0)
        {
            List<PictureInfoVO> pictures = aparams[0];
            int index = 0;
            PictureInfoVO vo;
            for (Iterator<PictureInfoVO> iterator = pictures.iterator(); iterator.hasNext();)
            {
                vo = iterator.next();
                Bitmap sourceBitmap = vo.loadScaledBitmap(fragment.getActivity(), targetSize);
                // The top flag is true for every picture but the last, the same rule
                // containsPicture uses for overlaps.
                publishProgress(new Object[]
                { sourceBitmap, Integer.valueOf(index), Boolean.valueOf(index < pictures.size() - 1 ? true : false) });
                index++;
            }
            // targetWidth changes only after every picture has been published, so updatePictures
            // called during the load still compares against the old width.
            fragment.targetWidth = targetSize;
            fragment.pictureList.clear();
            fragment.pictureList.addAll(pictures);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean boolean1)
    {
        super.onPostExecute(boolean1);
        LayoutEditorActivity editActivity = (LayoutEditorActivity) fragment.getActivity();
        editActivity.onLoadFinished();
        if (scrollIndex >= 0)
        {
            Handler handler = new Handler();
            // Posting defers the scroll to a later message on the main thread, after the current
            // one has finished.
            handler.post(new ScrollToPositionRunnable(this));
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        LayoutEditorActivity editActivity = (LayoutEditorActivity) fragment.getActivity();
        editActivity.onLoadStarted();
    }

    @Override
    protected final void onProgressUpdate(Object aobj[])
    {
        if (aobj != null && aobj.length >= 2)
        {
            Bitmap bitmap = (Bitmap) aobj[0];
            int index = (Integer) aobj[1];
            Boolean top = (Boolean) aobj[2];
            fragment.setItemBitmap(bitmap, index, top);
        }
    }

}
