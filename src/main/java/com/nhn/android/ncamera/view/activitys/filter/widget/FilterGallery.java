/*
 * Shows an adapter's items one at a time as horizontally swipeable pages, using three GalleryPage
 * containers that rotate between the previous, current and next positions. setAdapter binds the
 * current index to slot 0 and its neighbours to the other two slots. Key, release and fling input
 * set pendingDirection, and settle turns it into a new current slot, rebinds the page that left
 * the window, and starts ScrollAnimation. Dragging itself is done by GalleryGestureListener, which
 * reads and writes this view's scrolling fields directly. Index wrap-around is on until
 * loadNeighborPages turns it off.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;

public final class FilterGallery extends FrameLayout
{
    // Slot positions
    final GalleryPage[] pages;

    /**
     * Id of the image view looked up inside each page's content during layout.
     */
    private int imageViewId;
    
    // Animation objects
    private ScrollAnimation scrollAnimation;

    /**
     * Shared with ScrollAnimation for every slide, and loaded once in the constructor.
     */
    final Interpolator interpolator;

    // Contents
    Adapter adapter;

    /**
     * Adapter position shown in currentSlot. The slot before it (getPrevSlot) holds the previous
     * index and the slot after it holds the next index.
     */
    private int currentIndex;
    int currentSlot;

    // Layout properties
    int scrollOffset;
    /**
     * Slide length in milliseconds. GalleryGestureListener also uses it to cap how fast a drag may
     * move the pages.
     */
    int animationDuration; /* = 250 */
    /**
     * On release, the drag must reach width minus width*swipeRatio pixels to change page. With 0.5
     * that is half the width.
     */
    private float swipeRatio; /* = 0.5f */

    // Options
    private boolean circular; /* = true */

    // Scrolling state
    int width; /* = 0 */
    /**
     * Set by the gesture listener while a finger moves the pages, and cleared by settle.
     * ScrollAnimation stops producing frames while either flag is true.
     */
    boolean touching; /* = false */
    boolean scrolling; /* = false */
    /**
     * Scroll position of the current page when the drag began. onScroll adds its offsets to this
     * value.
     */
    float scrollStart; /* = 0 */
    long scrollStartTime; /* = 0 */
    private GestureDetector gestureDetector;

    // Animation state
    int pendingDirection; /* = 0 */
    /**
     * Set on ACTION_UP when the drag distance alone changes the page, so a fling reported for the
     * same release does not move a second page.
     */
    boolean swiped; /* = false */

    // Context
    Context context;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Holds 0, 1 or 2 as set in handleTouch.
     */
    int touchMode = 0; // NONE
    
    private PointF lastTouch = new PointF();
    private PointF midPoint = new PointF();
    private float startSpread = 1f;
    private float initialOffset = 0f;

    private final int swipeMinDistance;
    private final int swipeMaxOffPath;
    private final int swipeMinVelocity;
 
    public FilterGallery(Context context)
    {
    	super(context);
        this.swipeMinDistance = 120;
        this.swipeMaxOffPath = 250;
        this.swipeMinVelocity = 400;
        this.currentIndex = 0;

        this.imageViewId = R.id.filter_image_view;
        this.scrollOffset = 0;
        this.animationDuration = 250;
        this.swipeRatio = 0.5f;
        this.circular = true;
        this.width = 0;
        this.touching = false;
        this.scrolling = false;
        this.scrollStart = 0.0f;
        this.scrollStartTime = 0;
        this.pendingDirection = 0;
        this.currentSlot = 0;
        this.swiped = false;

        this.context = context;
        this.adapter = null;

        this.pages = new GalleryPage[3];
        this.pages[0] = new GalleryPage(this, 0, this);
        this.pages[1] = new GalleryPage(this, 1, this);
        this.pages[2] = new GalleryPage(this, 2, this);

        this.scrollAnimation = new ScrollAnimation(this);
        // Receives every touch event after handleTouch has done its own processing.
        this.gestureDetector = new GestureDetector(new GalleryGestureListener(this));
        this.interpolator = AnimationUtils.loadInterpolator(this.context,
                android.R.anim.accelerate_interpolator);
    }

    public final void setScrollOffset(int offset)
    {
        this.scrollOffset = offset;
    }

    /**
     * Turns wrap-around off permanently and, if the current item is at either end, rebinds the
     * neighbour page that had wrapped. For example, getPrevIndex(0) now returns -1, which
     * GalleryPage.bind treats as out of range, so that page is emptied. Once circular is false
     * this does nothing.
     */
    public final void loadNeighborPages()
    {
        if (this.circular)
        {
            this.circular = false;

            if (this.currentIndex == 0)
                this.pages[getPrevSlot(this.currentSlot)].bind(getPrevIndex(this.currentIndex));

            if (this.currentIndex == getMaxIndex())
                this.pages[getNextSlot(this.currentSlot)].bind(getNextIndex(this.currentIndex));
        }
    }

    private int getItemCount()
    {
        // A missing adapter counts as zero items.
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    public final static int getMinIndex()
    {
        return 0;
    }

    public final int getMaxIndex()
    {
        // With zero items this still returns 0, so an empty adapter and a one-item adapter have
        // the same index range.
        return getItemCount() == 0 ? 0 : getItemCount() - 1;
    }

    public final int getCurrentIndex()
    {
        return this.currentIndex;
    }

    /**
     * Below index 0 this returns maxIndex when circular, otherwise -1, which bind treats as no
     * page. With 5 items: 2 gives 1, and 0 gives 4 when circular or -1 when not.
     */
    private int getPrevIndex(int index)
    {
        int prevIndex = index - 1;
        if (prevIndex < getMinIndex())
        {
            prevIndex = getMinIndex() - 1;
            if (this.circular)
                prevIndex = getMaxIndex();
        }
        return prevIndex;
    }

    /**
     * Past the last index this wraps to 0 when circular, otherwise it returns maxIndex+1. With 5
     * items, 4 gives 0 or 5.
     */
    private int getNextIndex(int index)
    {
        int nextIndex = index + 1;
        if (nextIndex > getMaxIndex())
        {
            nextIndex = getMaxIndex() + 1;
            if (this.circular)
                nextIndex = getMinIndex();
        }
        return nextIndex;
    }

    /**
     * Slots form a ring 0→1→2→0, so the slot before 0 is 2.
     */
    static int getPrevSlot(int slot)
    {
        return slot == 0 ? 2 : slot - 1;
    }

    static int getNextSlot(int slot)
    {
        return slot == 2 ? 0 : slot + 1;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Page offsets, the release threshold and the drag speed cap all depend on width, so it is
        // recorded on every layout.
        this.width = right - left;
        if (changed)
        {
            // On a size change, every page is re-placed around the current slot with no drag
            // offset.
            this.pages[0].scrollToOffset(0, this.currentSlot);
            this.pages[1].scrollToOffset(0, this.currentSlot);
            this.pages[2].scrollToOffset(0, this.currentSlot);
        }
        
        // Each bound page whose image has a drawable of known size gets FIT_CENTER scaling.
        for (int i = 0; i< this.pages.length; i++)
        {
            if(this.pages[i].content != null)
            {
                ImageView child = (ImageView) this.pages[i].content.findViewById(imageViewId);
                if(child != null)
                {
                    Drawable drawable = child.getDrawable();
                    if(drawable != null)
                    {
                        int resource_width = drawable.getIntrinsicWidth();
                        int resource_height = drawable.getIntrinsicHeight();
                        if(resource_width != -1 && resource_height != -1)
                        {
                            int current = this.currentSlot;
                            child.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets to slot 0 and binds the requested index there, the next index to slot 1 and the
     * previous index to slot 2. Slot 2 is then placed off to the left and slot 1 off to the right.
     * index is not checked against the adapter count.
     */
    public final void setAdapter(Adapter adapter, int index)
    {
        this.adapter = adapter;
        this.currentIndex = index;
        this.currentSlot = 0;
        Logger.debug("gallary2", "===> setAdapter : " + Integer.toString(index));
        this.pages[0].bind(this.currentIndex);
        this.pages[1].bind(getNextIndex(this.currentIndex));
        this.pages[2].bind(getPrevIndex(this.currentIndex));

        this.pages[0].scrollToOffset(0, this.currentSlot);
        this.pages[1].scrollToOffset(0, this.currentSlot);
        this.pages[2].scrollToOffset(0, this.currentSlot);
    }

    final void showPrevious()
    {
        // A pendingDirection of 1 means the previous item and -1 means the next item. settle
        // consumes the value and resets it.
        this.pendingDirection = 1;
        settle();
    }

    final void showNext()
    {
        this.pendingDirection = -1;
        settle();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // D-pad left and right are consumed here; every other key goes to FrameLayout.
        boolean result = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showPrevious();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showNext();
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * Must receive every touch event. It updates release and multi-touch state first, then passes
     * the event to the GestureDetector and returns its result. Because ACTION_UP is handled before
     * the detector sees it, swiped is already set when onFling runs.
     */
    public final boolean handleTouch(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                lastTouch.set(ev.getX(), ev.getY());
                touchMode = 1; // DRAG
                this.swiped = false;         
                break;
            case MotionEvent.ACTION_UP:
                if (touching || scrolling)
                {
                    // Example with width 720: swipeLimit is 360 and swipePx is 360. A current-page
                    // scroll of -360 or less goes to the previous page, 360 or more goes to the
                    // next, and anything in between settles back.
                    float swipeLimit = width * this.swipeRatio;
                    int swipePx = width - (int) swipeLimit;
                    int scroll = this.pages[this.currentSlot].getScrollPosition();
                    if (scroll <= swipePx * -1)
                        this.pendingDirection = 1;
                    if (scroll >= swipePx)
                        this.pendingDirection = -1;
                    if (this.pendingDirection != 0)
                        this.swiped = true;
                    // settle also runs with no direction, which slides the current page back to
                    // rest.
                    settle();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0; // NONE
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger enters mode 2 only if the two pointers are more than 10 px
                // apart. The midpoint between them is recorded as the scale centre.
                startSpread = getSpacing(ev);
                if (startSpread > 10f)
                {
                    savedMatrix.set(matrix);
                    midPoint.set((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    touchMode = 2; // ZOOM
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both modes rebuild matrix from savedMatrix on each move, so translation and
                // scale are relative to the gesture start rather than added up per event.
                if (touchMode == 1) // DRAG
                {
                    matrix.set(savedMatrix);
                    float moveX, moveY;
                    moveX = ev.getX() - lastTouch.x;
                    moveY = ev.getY() - lastTouch.y;
                    matrix.postTranslate(moveX, moveY);
                }
                else if (touchMode == 2) // ZOOM
                {
                    float newSpread = getSpacing(ev);
                    if (newSpread > 10f)
                    {
                        matrix.set(savedMatrix);
                        float scale = (newSpread / startSpread);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Returns the straight-line distance between the first two pointers, so the event must carry
     * at least two pointers.
     */
    private static float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Applies pendingDirection. Moving back past index 0, or forward past the last index, is
     * allowed only when circular; otherwise the slot is unchanged and the page just slides back.
     */
    private void settle()
    {
        int nextSlot = this.currentSlot;
        int unusedSlot = 0;
        int unusedIndex = 0;

        this.scrolling = false;
        this.touching = false;

        if (this.pendingDirection > 0 && (this.currentIndex > 0 || this.circular))
        {
            // Example: slots are current 0 (index 5), next 1 (index 6) and previous 2 (index 4).
            // Going back makes slot 2 current with index 4. Slot 1, the old next page, becomes the
            // new previous page and is rebound to index 3.
            nextSlot = getPrevSlot(this.currentSlot);
            this.currentIndex = getPrevIndex(this.currentIndex);

            unusedSlot = getNextSlot(this.currentSlot);
            unusedIndex = getPrevIndex(this.currentIndex);
        }
        if (this.pendingDirection < 0 && (this.currentIndex < getMaxIndex() || this.circular))
        {
            nextSlot = getNextSlot(this.currentSlot);
            this.currentIndex = getNextIndex(this.currentIndex);

            unusedSlot = getPrevSlot(this.currentSlot);
            unusedIndex = getNextIndex(this.currentIndex);
        }
        // Rebinds only when the slot changed, so a snap-back reloads nothing.
        if (nextSlot != this.currentSlot)
        {
            this.currentSlot = nextSlot;
            this.pages[unusedSlot].bind(unusedIndex);
        }
        this.pages[this.currentSlot].focusContainer();
        this.scrollAnimation.slideTo(this.currentSlot);
        startAnimation(this.scrollAnimation);
        // Cleared so that a later release without a swipe does not repeat the move.
        this.pendingDirection = 0;
    }
}
