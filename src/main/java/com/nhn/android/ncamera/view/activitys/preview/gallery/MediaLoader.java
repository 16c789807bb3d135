/*
 * Reads image and video rows from the external MediaStore into MediaItem lists, optionally limited
 * to one bucket display name, and offers helpers that delete an item, find one by path and read
 * its details. Each query method uses the same four-column projection and turns every cursor row
 * into a MediaItem. It then runs removeDuplicatePaths, removeMissingFiles and a descending date
 * sort, in that order, so the returned list holds only items whose path named an existing file,
 * newest first. Deletion removes the MediaStore row, the file and the BitmapCache entry for the
 * path.
 */
package com.nhn.android.ncamera.view.activitys.preview.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class MediaLoader {
    private static final String logTag = MediaLoader.class.getSimpleName();

    /**
     * Delegates to queryImagesAndVideos with the same arguments, so both return the same merged
     * list.
     */
    public static ArrayList<MediaItem> queryAllMedia(ContentResolver contentResolver, String sBucket) {
        return queryImagesAndVideos(contentResolver, sBucket);
    }

    /**
     * Queries images and then videos, merges the videos into the image list by date, and then
     * applies the same cleanup and final sort as the single-type queries.
     */
    public static ArrayList<MediaItem> queryImagesAndVideos(ContentResolver contentResolver, String sBucket) {
        ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();
        Uri picUriFrom = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUriFrom = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String where = null;
        String bucket[] = null;
        where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        bucket = new String[] { sBucket };

        // An empty or null bucket name drops the selection and its argument together, so the query
        // returns rows from every bucket.
        if (TextUtils.isEmpty(sBucket)) {
            where = null;
            bucket = null;
        }

        // When datetaken is 0, the expression uses date_modified instead. date_modified is in
        // seconds and datetaken in milliseconds, so it is multiplied by 1000; a date_modified of
        // 1000 becomes 1000000. The alias keeps the column name datetaken, which the
        // getColumnIndex(DATE_TAKEN) lookups below rely on.
        final String MEDIA_DATE_TAKEN =
                "(CASE WHEN datetaken = 0 THEN date_modified * 1000 ELSE datetaken END) as datetaken";
        String columns[] = new String[] { MediaStore.Images.Media._ID, // 0
                MediaStore.Images.Media.DATA, // 1
                MediaStore.Images.Media.MIME_TYPE, // 2
                MEDIA_DATE_TAKEN, // 3
        };

        // The video projection keeps the same column order, so index 0 is the _ID read by
        // getInt(0) in both loops.
        String mediaType[] = new String[] { MediaStore.Video.Media._ID, // 0
                MediaStore.Video.Media.DATA, // 1
                MediaStore.Video.Media.MIME_TYPE, // 2
                MEDIA_DATE_TAKEN, // 3
        };

        final boolean isDesc = true;
        // Sorts both cursors by the datetaken alias, newest first; the merge of videos below
        // assumes this order.
        String sort = MediaStore.Images.Media.DATE_TAKEN + " " + (isDesc ? "DESC" : "ASC");
    	Cursor cursor = contentResolver.query(picUriFrom, columns, where, bucket, sort);
        Cursor mediaCursor = contentResolver.query(videoUriFrom, mediaType, where, bucket, sort);

        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MediaItem item = new MediaItem();

                // Column 0 is _ID. The other values are looked up by name, and DATE_TAKEN resolves
                // to the datetaken alias from the projection.
                int index_id = cursor.getInt(0);
                String Media_data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String strMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                Long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                item.setId(index_id);
                item.setPath(Media_data);
                item.setMimeType(strMimeType);
                item.setDateTaken(date);

                // Image rows are appended in cursor order, so mediaList starts in descending date
                // order.
                mediaList.add(item);
            }

            cursor.close();
        }

        if (mediaCursor != null) {
            // i persists across video rows, so each insertion search starts just after the
            // previously inserted video.
            int i = 0;
            for (mediaCursor.moveToFirst(); !mediaCursor.isAfterLast(); mediaCursor.moveToNext()) {
                MediaItem item = new MediaItem();

                int index_id = mediaCursor.getInt(0);
                String Media_data = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String strMimeType = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                Long date = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

                item.setId(index_id);
                item.setPath(Media_data);
                item.setMimeType(strMimeType);
                item.setDateTaken(date);

                // insert right after the last newer item found from position i onward
                int insertAt = i;
                // Scans from i to the end and keeps the position after the last item that is
                // strictly newer than this video. Example: images dated 90, 70, 50 and a video
                // dated 80 give insertAt 1 and the list 90, 80, 70, 50. i restarts at 2, so a next
                // video dated 60 lands at index 3, after 70.
                for (; i < mediaList.size(); ++i) {
                    Long compareDate = mediaList.get(i).getDateTaken();
                    if (compareDate.longValue() > date.longValue()) {
                        insertAt = i + 1;
                    }
                }

                mediaList.add(insertAt, item);
                // Resuming after the inserted video depends on the videos also arriving newest
                // first, since an older video cannot belong before this point.
                i = insertAt + 1;
            }
            mediaCursor.close();
        }

        // Duplicate removal runs before the sort, so it compares each path with its neighbour in
        // merged order. removeMissingFiles then checks every remaining path on disk.
        removeDuplicatePaths(mediaList);
        removeMissingFiles(mediaList);

        // With reverse set to 1, mReverseResult is -1. An older item1 therefore returns 1 and
        // sorts after item2, which gives newest first; dates 100 and 200 put 200 first. Equal
        // dates fall back to ascending path order. Paths are non-empty here because
        // removeMissingFiles dropped the empty ones.
        Collections.sort(mediaList, new Comparator<MediaItem>() {
            private final int reverse = 1;

            @Override
            public final int compare(MediaItem item1, MediaItem item2) {
                int mReverseResult = reverse == 1 ? -1 : 1;
                if (item1.getDateTaken() < item2.getDateTaken()) {
                    return mReverseResult * -1;
                } else if (item1.getDateTaken() > item2.getDateTaken()) {
                    return mReverseResult;
                }
                return item1.getPath().compareTo(item2.getPath());
            }
        });

        return mediaList;
    }

    /**
     * Uses the same projection, bucket filter, cleanup and sort as queryImagesAndVideos, on the
     * images table only.
     */
    public static ArrayList<MediaItem> queryImages(ContentResolver contentResolver, String sBucket) {
        ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();
        Uri uriFrom = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String where = null;
        String bucket[] = null;
        where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        bucket = new String[] { sBucket };

        if (TextUtils.isEmpty(sBucket)) {
            where = null;
            bucket = null;
        }

        final String MEDIA_DATE_TAKEN =
                "(CASE WHEN datetaken = 0 THEN date_modified * 1000 ELSE datetaken END) as datetaken";
        String columns[] = new String[] { //
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MEDIA_DATE_TAKEN,
        };

        // 按时间从近到远排列
        final boolean isDesc = true;
        String sort = MediaStore.Images.Media.DATE_TAKEN + " " + (isDesc ? "DESC" : "ASC");
        Cursor cursor = contentResolver.query(uriFrom, columns, where, bucket, sort);

        if (cursor != null) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                int index_id = cursor.getInt(0);
                String Media_data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String strMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                Long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                item.setId(index_id);
                item.setPath(Media_data);
                item.setMimeType(strMimeType);
                item.setDateTaken(date);

                mediaList.add(item);
            }

            cursor.close();
        }

        removeDuplicatePaths(mediaList);
        removeMissingFiles(mediaList);

        Collections.sort(mediaList, new Comparator<MediaItem>() {
            private final int reverse = 1;

            @Override
            public final int compare(MediaItem item1, MediaItem item2) {

                int mReverseResult = reverse == 1 ? -1 : 1;
                if (item1.getDateTaken() < item2.getDateTaken()) {
                    return mReverseResult * -1;
                } else if (item1.getDateTaken() > item2.getDateTaken()) {
                    return mReverseResult;
                }
                return item1.getPath().compareTo(item2.getPath());
            }
        });

        return mediaList;
    }

    /**
     * Video-only counterpart of queryImages. The bucket filter and the sort column are named
     * through the Images column constants.
     */
    public static ArrayList<MediaItem> queryVideos(ContentResolver contentResolver, String sBucket) {
        ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();

        Uri uriFrom = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String where = null;
        String bucket[] = null;
        where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        bucket = new String[] { sBucket };

        if (TextUtils.isEmpty(sBucket)) {
            where = null;
            bucket = null;
        }

        final String MEDIA_DATE_TAKEN =
                "(CASE WHEN datetaken = 0 THEN date_modified * 1000 ELSE datetaken END) as datetaken";

        String columns[] = new String[] { //
                MediaStore.Video.Media._ID, //
                MediaStore.Video.Media.DATA, //
                MediaStore.Video.Media.MIME_TYPE, //
                MEDIA_DATE_TAKEN //
        };

        final boolean isDesc = true;
        String sort = MediaStore.Images.Media.DATE_TAKEN + " " + (isDesc ? "DESC" : "ASC");

        Cursor cursor = contentResolver.query(uriFrom, columns, where, bucket, sort);

        if (cursor != null) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MediaItem item = new MediaItem();

                int index_id = cursor.getInt(0);

                String Media_data =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String strMimeType =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                Long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

                item.setId(index_id);
                item.setPath(Media_data);
                item.setMimeType(strMimeType);
                item.setDateTaken(date);

                mediaList.add(item);
            }

            cursor.close();
        }

        removeDuplicatePaths(mediaList);
        removeMissingFiles(mediaList);

        Collections.sort(mediaList, new Comparator<MediaItem>() {
            private final int reverse = 1;

            @Override
            public final int compare(MediaItem item1, MediaItem item2) {
                int mReverseResult = reverse == 1 ? -1 : 1;
                if (item1.getDateTaken() < item2.getDateTaken()) {
                    return mReverseResult * -1;
                } else if (item1.getDateTaken() > item2.getDateTaken()) {
                    return mReverseResult;
                }
                return item1.getPath().compareTo(item2.getPath());
            }
        });

        return mediaList;
    }

    /**
     * The entry is removed from the list before deleteItem runs, so the list shrinks even when
     * deletion returns false. A position at or past the end returns false and changes nothing; for
     * example, size 3 with position 3.
     */
    public static boolean deleteItemAt(ArrayList<? extends MediaItem> mediaList, Context context, int position) {
        if (mediaList.size() <= position) {
            return false;
        }
        final MediaItem mediaItem = mediaList.get(position);
        mediaList.remove(position);
        return deleteItem(mediaItem, context);
    }

    /**
     * Chooses the table from the item's media type: "image" uses the images table and any other
     * value uses the video table. The row is matched on its DATA path.
     */
    public static boolean deleteItem(final MediaItem item, Context context) {
        if (item == null) {
            return false;
        }

        Uri uri;
        if ("image".equals(item.getMediaType())) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        try {
            context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[] { item.getPath() });
        } catch (SQLiteDiskIOException ex) {
            AccountTypeStore.log(logTag, String.format("delete uri = %s", uri.toString()));
            return false;
        }

        // The file and the BitmapCache entry keyed by the path are removed after the row delete.
        // true is returned whether or not any row matched.
        FileUtils.deleteFile(item.getPath());

        BitmapCache.getInstance();
        BitmapCache.remove(item.getPath());
        return true;
    }

    /**
     * Returns the index of the first item whose path equals path. With no match the counter ends
     * at the list size, so a 3-item list without the path returns 3. An empty or null path returns
     * 0 without scanning.
     */
    public static int indexOfPath(ArrayList<MediaItem> mediaList, String path) {
        int position = 0;
        if (!TextUtils.isEmpty(path)) {
            Iterator<MediaItem> iter = mediaList.iterator();
            while (iter.hasNext()) {
                MediaItem pictureData = iter.next();
                if (path.equals(pictureData.getPath())) {
                    return position;
                }
                position++;
            }
        }
        return position;
    }

    /**
     * Returns eight strings in this order: title, MIME type, formatted date, bucket name,
     * latitude, longitude, orientation and path.
     */
    public static String[] loadMediaInfo(ContentResolver contentResolver, String Media_data,
            String strMimeType) {
        String title;
        String mimeType;
        String datetaken_media;
        String mBucketName;
        String mLatitude;
        String mLongitude;
        String mOrientation;
        Cursor cursor;

        String mediaInfo[] = new String[8];

        Uri uriFrom;
        String where = MediaStore.Images.Media.DATA + "=?";
        String bucket[] = new String[] { Media_data };

        // A MIME type with a "video" prefix queries the video table. Any other value, including
        // null, queries the images table.
        if ("video".equals(getMediaType(strMimeType))) {
            uriFrom = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uriFrom, null, where, bucket, null);
        } else {
            uriFrom = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uriFrom, null, where, bucket, null);
        }

        // Only the first matching row is read. With a null cursor or no rows, every slot of the
        // array stays null.
        if (null != cursor && cursor.getCount() != 0) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            Media_data = cursor.getString(columnIndex);
            title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
            mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

            // The shown date is the file's last-modified time on disk, not the datetaken column.
            // File.lastModified gives 0 for a missing file, which formats as the epoch.
            File fl = new File(cursor.getString(columnIndex));
            Long date = fl.lastModified();

            mBucketName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            mLatitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
            mLongitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));

            // Orientation is read only for images; other types get an empty string.
            if ("image".equals(getMediaType(strMimeType))) {
                mOrientation =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
            } else {
                mOrientation = "";
            }

            // The pattern gives year/month/day and 24-hour time, rendered in the device's default
            // time zone through Calendar.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            datetaken_media = sdf.format(calendar.getTime());

            Logger.log(logTag, date + " = " + datetaken_media);

            mediaInfo[0] = title;
            mediaInfo[1] = mimeType;
            mediaInfo[2] = datetaken_media;
            mediaInfo[3] = mBucketName;
            mediaInfo[4] = mLatitude;
            mediaInfo[5] = mLongitude;
            mediaInfo[6] = mOrientation;
            mediaInfo[7] = Media_data;

            cursor.close();
        }

        return mediaInfo;
    }

    /**
     * Returns the part before the first slash, in lower case: "image/jpeg" gives "image" and
     * "VIDEO/mp4" gives "video". A value without a slash is returned whole in lower case, and null
     * gives an empty string.
     */
    public static String getMediaType(String strMimeType) {
        if (strMimeType == null) {
            return "";
        }
        return strMimeType.split("/")[0].toLowerCase();
    }

    /**
     * Drops an item only when its path equals the path of the item just before it. Paths a, a, b,
     * a lose the second a but keep the last one. lastPath starts empty, so a leading item with an
     * empty path is dropped as well.
     */
    private static void removeDuplicatePaths(ArrayList<MediaItem> mediaList) {
        if ((null == mediaList) || (mediaList.size() <= 0)) {
            return;
        }

        ArrayList<MediaItem> removeList = new ArrayList<MediaItem>();
        String lastPath = "";
        Iterator<MediaItem> iter = mediaList.iterator();
        while (iter.hasNext()) {
            MediaItem pictureData = iter.next();
            String path = pictureData.getPath();
            if (lastPath.equals(path)) {
                removeList.add(pictureData);
                continue;
            }
            lastPath = path;
        }

        mediaList.removeAll(removeList);
    }

    /**
     * Drops items whose path is null or empty, and items whose path does not name an existing file
     * at the time of the check.
     */
    private static void removeMissingFiles(ArrayList<MediaItem> mediaList) {
        if ((null == mediaList) || (mediaList.size() <= 0)) {
            return;
        }
        ArrayList<MediaItem> removeList = new ArrayList<MediaItem>();
        Iterator<MediaItem> iter = mediaList.iterator();
        while (iter.hasNext()) {
            MediaItem pictureData = iter.next();
            String path = pictureData.getPath();
            if (TextUtils.isEmpty(path)) {
                removeList.add(pictureData);
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                removeList.add(pictureData);
                continue;
            }
        }
        mediaList.removeAll(removeList);
    }
}
