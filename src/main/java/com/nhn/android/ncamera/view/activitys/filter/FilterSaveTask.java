/*
 * Saves a filtered copy of an image on a background thread and reports the outcome to the preview
 * activity. save() picks the target path: the source path itself when the activity's
 * saveToOriginal flag is set, or else a new output path under the configured storage path. It then
 * applies the selected filter to a bitmap from FilterEffectManager and writes the result as a
 * JPEG. A failed step calls publishProgress with a string resource id, which onProgressUpdate
 * shows as a centred toast on the UI thread. The Boolean result then drives onPostExecute, which
 * removes the dialog and, on success, hands the saved path to onFilterSaved.
 */
package com.nhn.android.ncamera.view.activitys.filter;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;

import java.io.File;

final class FilterSaveTask extends AsyncTask
{
    /**
     * Set by save() on the background thread and read in onPostExecute, which only runs after
     * doInBackground has returned.
     */
    private String savedPath;
    final FilterPreviewActivity activity;
    private int filterIndex;
    private String sourcePath;

    @Override
    protected final Object doInBackground(Object ... args) {
        return save();
    }

    @Override
    protected final void onPostExecute(Object result) 
    {
    	// The result is the Boolean returned by save(), so the cast matches what doInBackground
    	// produces.
    	Boolean returnValue = (Boolean) result;
        activity.removeDialog(76465);

        // On failure the error toast has already been shown from onProgressUpdate, so this branch
        // only requests a garbage collection.
        if (!returnValue.booleanValue()) 
        {
            System.gc();
        }
        else 
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_filter_save_ok), Toast.LENGTH_SHORT).show();
            activity.removeDialog(76465);
            activity.onFilterSaved(savedPath);
        }
    }

    @Override
    protected final void onProgressUpdate(Object ... values) 
    {
    	// The values are the Integer[] given to publishProgress, and element 0 is a string
    	// resource id.
    	Integer[] progressMessage = (Integer[])values;
        Toast errorToast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(progressMessage[0]), Toast.LENGTH_SHORT);
        errorToast.setGravity(Gravity.CENTER, 0, 0);
        errorToast.show();
    }

    FilterSaveTask(FilterPreviewActivity filterPreviewActivity, int selectedFilterIndex, String originalPath) 
    {
        activity = filterPreviewActivity;
        filterIndex = selectedFilterIndex;
        sourcePath = originalPath;
    }

    /**
     * Returns false at the first step that fails and true only after the JPEG is written and the
     * bitmap is recycled.
     */
    private Boolean save() 
    {
        if (activity.saveToOriginal) 
        {
        	savedPath = sourcePath;
        } 
        else 
        {
        	savedPath = MediaHelper.createOutputPath(false, SettingsManager.getInstance(activity.getApplicationContext()).getCameraPref().getStoragePath());
        }
        
        Boolean returnValue = false;

        File file = new File(savedPath);
        // Parent folders are created only when the target does not exist yet, so overwriting an
        // existing file skips this step.
        if (!file.exists()) 
        {
            try 
            {
                FileUtils.createParentFolders(savedPath);
            }
            catch (IllegalStateException e) 
            {
                Logger.error(FilterPreviewActivity.TAG, "Couldn't create parent folders." + e.getMessage());
                publishProgress( new Integer[]{R.string.filter_save_fail_create_folder} );
                return false;
            }
        }

        String originaFilePath = FilterEffectManager.buildFilePath(sourcePath, 4, filterIndex);
        file = new File(originaFilePath);

        // Null means there is no bitmap of type 4 to filter, so the save stops with the
        // filter_save_fail_1 message.
        Bitmap originalScaledBitmap = FilterEffectManager.getBitmapByType(4);

        if (originalScaledBitmap == null) 
        {
        	publishProgress( new Integer[]{R.string.filter_save_fail_1} );
            returnValue = false;
        } 
        else 
        {
            // A null result from applyFilter ends the save with filter_save_fail_2, and nothing is
            // written.
            Bitmap tempSavedBitmap = FilterEffectManager.applyFilter(activity, originalScaledBitmap, filterIndex);

            if (tempSavedBitmap == null) 
            {
                Logger.debug(FilterPreviewActivity.TAG, "save filter - getFilterBitmap() is null");
                publishProgress( new Integer[]{R.string.filter_save_fail_2} );
                returnValue = false;
            }
            else 
            {
                boolean savedJpeg = BitmapUtils.saveJpegToFile(savedPath, tempSavedBitmap);

                Logger.debug(FilterPreviewActivity.TAG, "filer save filtering...");

                // A false result from the JPEG write is treated as lack of storage space, and the
                // partial file is deleted.
                boolean noStorage = savedJpeg;
                if (!noStorage) 
                {
                    publishProgress( new Integer[]{R.string.filter_save_fail_space_lack} );
                    if (tempSavedBitmap != null) 
                    {
                        tempSavedBitmap.recycle();
                    }
                    Logger.debug(FilterPreviewActivity.TAG, "save filter - fail : storage space is small");
                    FileUtils.deleteFile(savedPath);
                    returnValue = false;
                }
                else 
                {
                    // Only a newly written file gets the copied EXIF data, the app's EXIF fields
                    // and a gallery entry; overwriting the source skips all three.
                    if (!activity.saveToOriginal) 
                    {
                        // The source EXIF is copied first, so the app's values from
                        // writeAppExifInfo are written last.
                        ImageFileHelper.copyExifInfo(sourcePath, savedPath);

                        ImageFileHelper.writeAppExifInfo(SettingsManager.getInstance(activity.getApplicationContext()), savedPath);

                        // Take the location of the source image from the media store
                        Location location = null;
                        Cursor gpsCursor = null;
                        try 
                        {
                            // The media store row is found by matching its _data column to the
                            // source path, and only latitude and longitude are read.
                            gpsCursor = activity.getContentResolver().query(	MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                            																						new String[] { "latitude", "longitude" }, 
                            																						"_data = ?", 
                            																						new String[] { sourcePath }, 
                            																						null
                            																						);
                            double latitude = 0.0;
                            double longitude = 0.0;
                            // When no row matches, both values stay 0.0, so the Location is still
                            // built at (0.0, 0.0); an SQLException instead leaves location null
                            // for the gallery insert.
                            if (gpsCursor.moveToFirst()) 
                            {
                                latitude = gpsCursor.getDouble(0);
                                longitude = gpsCursor.getDouble(1);
                            }
                            location = new Location(LocationManager.GPS_PROVIDER);
                            location.setLatitude(latitude);
                            location.setLongitude(longitude);

                            Logger.debug(FilterPreviewActivity.TAG, "location : " + location.toString());
                        } 
                        catch (SQLException e) 
                        {
                        } 
                        finally 
                        {
                            // The cursor is closed in finally, so it is released both after a
                            // successful read and after an SQLException.
                            if (gpsCursor != null) 
                            {
                                gpsCursor.close();
                            }
                        }

                        // Registers the saved JPEG in the gallery with the location found above
                        // and the current time in milliseconds.
                        ImageFileHelper.insertImageToGallery(activity.getApplicationContext(), savedPath, "image/jpeg", 0, location,
                                System.currentTimeMillis());
                    }
                    // Recycled once the JPEG and metadata are written, because nothing uses the
                    // filtered bitmap after this point.
                    if (tempSavedBitmap != null) 
                    {
                        tempSavedBitmap.recycle();
                    }

                    returnValue = true;
                }
            }
        }

        return returnValue;
    }
}
