/*
 * Lets headers and photos share one MediaItem list. The photo constructor copies id, path, MIME
 * type and date taken from the item. The header constructor sets only title and count and leaves
 * the inherited fields at their defaults. isHeader tells the two apart.
 */
package com.nhn.android.ncamera.view.activitys.album.data;

import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;

/**
 * One entry of the album grid: a photo or video, or a header that starts a section (its title and
 * the number of items under it).
 */
public class AlbumEntry extends MediaItem {

    private final boolean header;
    private final String headerTitle;
    private final int headerCount;

    /** An entry for the media item. */
    public AlbumEntry(MediaItem item) {
        setId(item.getId());
        setPath(item.getPath());
        setMimeType(item.getMimeType());
        setDateTaken(item.getDateTaken());
        this.header = false;
        this.headerTitle = null;
        // A photo entry's header title is null and its count is 0.
        this.headerCount = 0;
    }

    /** A section header. */
    public AlbumEntry(String headerTitle, int headerCount) {
        this.header = true;
        this.headerTitle = headerTitle;
        this.headerCount = headerCount;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public int getHeaderCount() {
        return headerCount;
    }
}
