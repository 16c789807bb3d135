/*
 * ImageView that loads images in the background. loadImage builds an AsyncLoadRequest, and
 * enqueueRequest places it in pendingRequests. startLoading then wraps the task from
 * createLoadTask in an ImageLoadTask, which receives this view, and executes it. The loading flag
 * gates startLoading, so no new task is started while it is true. Subclasses change the
 * per-request work by overriding createLoadTask.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nhn.android.ncamera.common.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 비동기방식 이미지 로더
 */
public class AsyncLoadImageView extends ImageView {
	static final String TAG = AsyncLoadImageView.class.getSimpleName();

	/**
	 * Set to true inside startLoading just before a task executes. While it is true, further
	 * startLoading calls do nothing.
	 */
	boolean loading = false;
	/**
	 * Wildcard-typed so subclasses can hold their own request subtype; enqueueRequest casts it
	 * back to List<AsyncLoadRequest> to add entries.
	 */
	public List<? extends AsyncLoadRequest> pendingRequests = null;

	protected ProgressBar progressBar = null;

	protected int maxWidth = 0;
	protected int maxHeight = 0;
	protected AsyncLoadRequest currentRequest = null;
	protected AsyncLoadListener callback = null;

	boolean autoLoad = true;
	boolean cacheable = true;
	protected boolean cancelled = false;
	private ImageLoadTask loadTask;
	protected long lastLoadTime;

	public AsyncLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AsyncLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from both constructors. The maximum size defaults to 800x600 until setMaxSize changes
	 * it.
	 */
	protected void init() {
		pendingRequests = new ArrayList<AsyncLoadRequest>();
		this.lastLoadTime = System.currentTimeMillis();
		this.maxWidth = 800;
		this.maxHeight = 600;
	}

	public final void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public final void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public final void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	public final void setCallback(AsyncLoadListener listener) {
		callback = listener;
	}

	/**
	 * Unauthenticated variant with an explicit imageType. loadCachedImage uses it with type 2 on a
	 * cache miss.
	 */
	public void loadImage(String imagevo, int imagetype) {
		AsyncLoadRequest request = new AsyncLoadRequest(this);
		request.imageUrl = imagevo;
		request.auth = false;
		request.imageType = imagetype;
		enqueueRequest(request);
	}

	// 이미지 로딩 요청 리퀘스트 큐에 추가.
	public final void loadImage(String imagevo) {
		AsyncLoadRequest request = new AsyncLoadRequest(this);
		request.imageUrl = imagevo;
		// This overload marks the request as authenticated and uses imageType -1.
		request.auth = true;
		request.imageType = -1;
		enqueueRequest(request);
	}

	protected final void enqueueRequest(AsyncLoadRequest request) {
		// The first branch applies only when the view is idle, nothing is queued, and the request
		// equals the current one. Such a repeat is not queued again.
		if (loading == false && pendingRequests.size() == 0 && request.equals(currentRequest)) {

			// ignore duplicated request
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			if (drawable == null)
				return;

			Bitmap bitmap = drawable.getBitmap();
		} else {
			// insert to pending queue or replace
			synchronized (pendingRequests) {
				// 큐에는 단 하나의 대기열들어놓도록 한다. FIFO에서 마지막에 들어온것은 반드시 그려주고,
				// 그 중간 중간들은 안그려주는 방식으로 처리
				if (pendingRequests.size() > 1)
					pendingRequests.remove(1);
				((List<AsyncLoadRequest>) pendingRequests).add(request);
				// After the replacement above, a queue of [A, B] plus C becomes [A, C], so it
				// holds at most the head and the newest request. The progress bar, if set, is
				// shown before loading starts.
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				// Called while holding the pendingRequests lock. startLoading then takes this
				// view's monitor, so the two locks are acquired in that order.
				startLoading();
			}
		}

	}

	// 캐시에 있으면 백그라운드로 이미지를 받지 않고 앞단에서 바로 그려버리는 함수.
	public final void loadCachedImage(String imageurl) {
		AsyncLoadRequest request = new AsyncLoadRequest(this);
		request.imageUrl = imageurl;
		request.imageType = 2;
		request.auth = false;
		// 이미 로딩요청이 들어와 있거나, currentRequest에서 처리중이라면
		// 아무 활동도 필요없다.
		if (loading != false || pendingRequests.size() != 0 || !request.equals(currentRequest)) {
			// request queue에 넣지 않고 그 자리에서 이미지를 바로
			// 화면에 그리도록 한다.
			BitmapCache.getInstance();
			getContext().getApplicationContext();
			// Looks up the bitmap cached for this URL under image type 2. A miss falls back to
			// loadImage(imageurl, 2). A hit is drawn at once and recorded as currentRequest, so an
			// identical later request counts as a duplicate.
			Bitmap cachedBit = BitmapCache.getCachedBitmap(imageurl, 2);
			if (cachedBit == null) {
				// not exists in cache
				loadImage(imageurl, 2);
			} else {
				this.setImageBitmap(cachedBit);
				currentRequest = request;
			}
		}
	}

	protected final void startLoading() {
		synchronized (this) {
			if (loading == false) {
				// Clears the displayed image before each new load starts.
				setImageBitmap(null);

				if (currentRequest == null) {
					// The queue head becomes currentRequest only when nothing is current.
					// pendingRequests must be non-empty here, or get(0) throws
					// IndexOutOfBoundsException.
					currentRequest = pendingRequests.get(0);
				}
				// A fresh ImageLoadTask is built for each load. loading is set inside the monitor
				// before execute, so a concurrent startLoading call sees it.
				loadTask = new ImageLoadTask(this, createLoadTask());
				loading = true;
				loadTask.execute(new String[0]);
			}
		}
	}

	/**
	 * Hook for subclasses to supply different per-request work; the default is a
	 * DefaultAsyncImageTask bound to this view.
	 */
	protected AsyncImageTask createLoadTask() {
		return new DefaultAsyncImageTask(this);
	}

	protected final boolean isLoading() {
		return this.loading;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	@Override
	public void setImageResource(int resId) {
		// Showing a resource image clears currentRequest, so a later loadImage for the previously
		// shown URL is no longer treated as a duplicate.
		currentRequest = null;
		super.setImageResource(resId);
	}

}
