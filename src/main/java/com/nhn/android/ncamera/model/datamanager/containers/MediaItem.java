/*
 * A plain holder of one media row with getters and setters, plus a media type derived from the
 * MIME type.
 */
package com.nhn.android.ncamera.model.datamanager.containers;

/**
 * One image or video of the media store: its row id, file path, MIME type and the time it was
 * taken.
 */
public class MediaItem {

    private long id;
    private String path;
    private String mimeType;
    private long dateTaken;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The lower-case part of the MIME type before "/", for example "image" or "video".
     */
    public String getMediaType() {
        // Examples: "image/jpeg" gives "image", "VIDEO/MP4" gives "video", "image" with no slash
        // gives "image", and a null type gives an empty string.
        if (mimeType == null) {
            return "";
        }
        int slash = mimeType.indexOf('/');
        return (slash < 0 ? mimeType : mimeType.substring(0, slash)).toLowerCase();
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    /**
     * Returns the same value as getDateTaken.
     */
    public long getDate() {
        return dateTaken;
    }
}
