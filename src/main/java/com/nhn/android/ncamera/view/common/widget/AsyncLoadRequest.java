/*
 * Describes one load queued on an AsyncLoadImageView. Equal requests count as the same load, which
 * is how a finished load tells whether the next queued one is new.
 */
package com.nhn.android.ncamera.view.common.widget;

/**
 * One image load asked of an AsyncLoadImageView: where the image comes from and how it is kept.
 */
public class AsyncLoadRequest {
	/** The image's address or local path. */
	public String imageUrl;
	/** Whether the load needs the signed-in user's credentials. */
	public boolean auth;
	/** The cache kind the image is kept under, or -1. */
	public int imageType;
	/** The source file a derived image is made from. */
	public String file;
	/** Whether the loaded bitmap goes into the cache. */
	public boolean cacheable;
	/** The kind of image made from file. */
	public int type;

	/**
	 * Package-private so the loading classes can reach the view this request was queued on.
	 */
	final AsyncLoadImageView view;

	public AsyncLoadRequest(AsyncLoadImageView view) {
		this.view = view;
		// A new request starts with no cache kind and with caching allowed.
		this.imageType = -1;
		this.cacheable = true;
	}

	/**
	 * Two requests for the same image of the same kind are the same request.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AsyncLoadRequest)) {
			return false;
		}
		AsyncLoadRequest r = (AsyncLoadRequest) o;
		// cacheable is left out, so two loads that differ only in whether they cache still count
		// as one.
		return imageType == r.imageType && type == r.type && auth == r.auth
				&& (imageUrl == null ? r.imageUrl == null : imageUrl.equals(r.imageUrl))
				&& (file == null ? r.file == null : file.equals(r.file));
	}

	@Override
	public int hashCode() {
		// Uses only imageUrl and imageType, both compared in equals, so equal requests always hash
		// alike.
		return (imageUrl == null ? 0 : imageUrl.hashCode()) * 31 + imageType;
	}

	@Override
	public String toString() {
		return "url = " + imageUrl + ", file = " + file + ", imageType = " + imageType + ", type = " + type
				+ ", auth = " + auth + ", cacheable = " + cacheable;
	}
}
