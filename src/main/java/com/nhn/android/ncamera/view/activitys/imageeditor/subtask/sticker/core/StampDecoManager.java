/*
 * Manages the stamps placed over an image: it routes touches to them, keeps the selection and an
 * undo stack, animates removals, and rebuilds or exports the stamp list. The constructor defers
 * setup to the first pre-draw pass, and after that the deco layout's touches arrive in onTouch.
 * onTouch filters events to the image area or a hit stamp, feeds the gesture detector and
 * GestureHandler, and drags a long-pressed stamp with one finger. saveSnapshot captures a stamp's
 * state before a gesture, and commitTransform turns it into an undo entry. A removal goes through
 * animateRemoval, then DeleteAnimationListener, then finishRemoval, which hides the stamp and
 * records the deletion. After each change the visible stamps are written to the EditorSession and
 * the editor's save button is refreshed.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.SourceFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerTransform;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.AddStampAction;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.DeleteStampAction;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.RemoveAllAction;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampAction;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObjectBuilder;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampSnapshot;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.TransformStampAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Becomes the touch listener of the deco layout during the deferred setup in the constructor.
 */
public final class StampDecoManager implements View.OnTouchListener {
    Activity activity;
    GestureHandler gestureHandler;
    boolean multiTouch;
    /**
     * Screen width divided by 480, never below 1; it is passed as the size ratio to every stamp
     * built here.
     */
    float scaleFactor;
    OneFingerTransformer oneFingerTransformer;
    ViewGroup parentLayout;
    StickerSetInfo stickerSetInfo;
    StampObject selectedStamp;
    SourceFragment sourceFragment;
    /**
     * Stamp state captured at the first move of a gesture; it is null between gestures.
     */
    StampSnapshot savedState;
    StampSelectionListener selectionListener;
    GestureDetector gestureDetector;
    TouchState touchState;
    ImageButton clearAllButton;
    ImageButton undoButton;
    ImageButton deleteButton;
    int screenWidth;
    StickerType stickerType;
    /**
     * Front-most stamp first: selecting or hitting a stamp moves it to index 0. Removed stamps are
     * hidden but kept in the list, so the loops below check the visible flag.
     */
    public ArrayList<StampObject> stamps = new ArrayList();
    /**
     * pushAction enables the undo button when the first entry goes onto an empty stack, and undo
     * disables it when the stack empties again.
     */
    private Stack<StampAction> undoStack = new Stack();
    /**
     * Only changes to this stamp are copied into the defaults by syncDefaults.
     */
    private StampObject lastAddedStamp;
    /**
     * Tracks whether the delete button is currently shown pressed because a dragged stamp is below
     * the image.
     */
    private boolean deleteHighlighted;
    /**
     * These defaults give new stamps their scale and rotation. They are zero after setStickerSet
     * until syncDefaults copies them from the last added stamp.
     */
    private float defaultScaleX;
    private float defaultScaleY;
    private float defaultRotation;
    float zoomLevel;
    /**
     * Passed to every built stamp, and used by restoreStamps to map saved positions into the
     * current view.
     */
    private Matrix viewMatrix;
    volatile boolean pendingUpdate;
    volatile boolean locked;
    /**
     * Holds stamps whose delete animation is running. animateRemoval adds to it, finishRemoval
     * removes from it, undo clears it, and selectNext skips its members.
     */
    Vector<StampObject> removingStamps;
    public boolean selectionSuppressed;
    /**
     * Set by the deco tab while its stamps may be edited.
     */
    public boolean enabled;
    /**
     * Copy mode: a tap on the free image adds the current stamp there again.
     */
    private boolean continuousAdd;
    private ArrayList<Integer> indexes;

    public final void clearPendingUpdate() {
        this.pendingUpdate = false;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Holds the event coordinates truncated to ints. lastTouchPoint keeps the previous processed
     * position, so a one-finger move can be applied as a delta.
     */
    Point touchPoint = new Point();
    Point lastTouchPoint = new Point();
    Point originPoint = new Point();
    private Point deleteOffset = new Point();

    /**
     * Only y is compared, against the image view's bottom. Example: with bottom 800, y 801 gives
     * true and y 800 gives false. Without an image view the result is false.
     */
    private boolean isBelowImage(Point touchPoint) {
        boolean below = false;
        Rect srcRect = new Rect();
        if (sourceFragment != null && sourceFragment.getImageView() != null) {
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = sourceFragment.getImageView().getWidth();
            srcRect.bottom = sourceFragment.getImageView().getBottom();
            if (srcRect.bottom < touchPoint.y) {
                below = true;
            }
        }

        return below;
    }

    /**
     * Switching sets resets the defaults to zero and drops lastAddedStamp, so syncDefaults will
     * not copy from a stamp added before the switch.
     */
    public final void setStickerSet(StickerSetInfo variation, StickerType type) {
        this.stickerSetInfo = variation;
        this.stickerType = type;
        this.defaultScaleX = 0.0F;
        this.defaultScaleY = 0.0F;
        this.defaultRotation = 0.0F;
        this.lastAddedStamp = null;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // preventEvent stays true when there is no display rect; the event is then ignored and
        // false is returned.
        boolean preventEvent = true;
        boolean handled = false;
        Logger.debug("StampDecoManager", "deco onTouch x: " + event.getX() + " y: " + event.getY());
        touchPoint.set((int)event.getX(), (int)event.getY());
        Rect displayRect = new Rect();
        if (sourceFragment != null && sourceFragment.getDisplayRect() != null) {
            // The rect spans the image view's full width and height from (0,0); the display rect
            // itself is only checked for null.
            new RectF(0.0F, 0.0F, sourceFragment.getImageView().getWidth(), sourceFragment.getImageView().getHeight()).roundOut(displayRect);
            // A touch inside the image view is processed. Outside it, a touch is processed only
            // while a move, second pointer or long press is in progress, so a drag may leave the
            // image, or when it lands on a stamp.
            if (displayRect.contains(touchPoint.x, touchPoint.y)) {
                preventEvent = false;
            } else if (this.touchState != TouchState.MOVE && this.touchState != TouchState.POINTERDOWN && this.touchState != TouchState.LONGDOWN) {
                // findStampAt also moves the hit stamp to the front of the list, even though only
                // the null test is used here.
                if (findStampAt(touchPoint) != null) {
                    preventEvent = false;
                }
            } else {
                preventEvent = false;
            }
        }

        if (preventEvent) {
            Logger.debug("StampDecoManager", "deco onTouch decidePreventEvent");
        } else {
            // The gesture detector sees the event first, and its result is what onTouch returns.
            // The switch below drives the manager's own pinch and drag handling.
            handled = gestureDetector.onTouchEvent(event);
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    gestureHandler.onUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (multiTouch) {
                        gestureHandler.onMove(event);
                        break;
                    }

                    // With one finger, only a long-pressed stamp is dragged. saveSnapshot does
                    // nothing while a snapshot is pending, so only the first move of the gesture
                    // stores state.
                    if (touchState == TouchState.LONGDOWN) {
                        saveSnapshot(selectedStamp);
                        // When the one-finger transformer reports it can act, it transforms the
                        // stamp toward the touch point instead of moving it.
                        if (oneFingerTransformer.canTransform()) {
                            OneFingerTransformer.transform(this, selectedStamp, touchPoint);
                            break;
                        }

                        // Example: a last point of (100,200) and a current point of (112,195) move
                        // the stamp by (12,-5).
                        moveStamp(selectedStamp, new Point(touchPoint.x - lastTouchPoint.x, touchPoint.y - lastTouchPoint.y));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    gestureHandler.onPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    gestureHandler.onPointerUp();
                    break;
                default:
                    break;
            }

            // Stored only for processed events, so the next delta is measured from the last
            // processed position.
            lastTouchPoint.set(touchPoint.x, touchPoint.y);
        }

        return handled;
    }

    /**
     * Keeps the first state of a gesture, so the undo entry restores the stamp to where it was
     * before the whole gesture.
     */
    final void saveSnapshot(StampObject selectedStamp) {
        if (this.selectedStamp != null && this.savedState == null) {
            this.savedState = selectedStamp.saveState();
        }

    }

    // Records the finished gesture as an undoable action and removes the stamp if it was dropped below the image.
    final void commitTransform() {
        // Nothing is recorded unless saveSnapshot ran during the gesture.
        if (this.savedState != null && this.selectedStamp != null) {
            // The pending delta goes into the snapshot before it is zeroed on the stamp, so the
            // undo entry carries it.
            this.savedState.pendingDelta = this.selectedStamp.pendingDelta;
            this.pushAction(new TransformStampAction(this.savedState));
            this.savedState = null;
            StampObject stamp = this.selectedStamp;
            this.selectedStamp.pendingDelta = 0.0F;
            stamp.pendingOffset = 0.0F;
            // A stamp released below the image is removed with force set. Undo then reverts both
            // this deletion and the transform just recorded, and the next visible stamp is
            // selected.
            if (this.isBelowImage(this.selectedStamp.center)) {
                this.animateRemoval(this.selectedStamp, true, false);
                this.selectNext();
            }

            if (this.activity != null && this.activity instanceof ImageEditorActivity) {
                EditorSession session = EditorSession.getInstance();
                if (session != null) {
                    session.stickers = this.getStickers();
                }

                ((ImageEditorActivity)this.activity).updateSaveButton();
            }
        }

    }

    // Distance between the first two pointers.
    static float spacing(MotionEvent event) {
        // Example: pointers at (0,0) and (30,40) give 50.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    // Midpoint between the first two pointers.
    static Point midPoint(MotionEvent event) {
        // Sums are truncated before halving. Example: x values of 10.6 and 20.7 sum to 31.3,
        // truncated to 31, then integer division by 2 gives 15.
        int sumX = (int)(event.getX(0) + event.getX(1));
        int sumY = (int)(event.getY(0) + event.getY(1));
        return new Point(sumX / 2, sumY / 2);
    }

    /**
     * Setup that needs the activity and laid-out views waits for the first pre-draw. Until then
     * the gesture objects and buttons are null. The touch listener is set last, so no touch
     * reaches onTouch before setup ends.
     */
    public StampDecoManager(final View view, final StampSelectionListener listener, final FragmentManager fragmentManager) {
        this.touchState = TouchState.NONE;
        this.viewMatrix = new Matrix();
        this.zoomLevel = 1.0F;
        this.pendingUpdate = false;
        this.locked = false;
        this.removingStamps = new Vector();
        this.indexes = new ArrayList();
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // Removing itself makes the setup run once.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    activity = (Activity)view.getContext();
                    selectionListener = listener;
                    oneFingerTransformer = new OneFingerTransformer(view);
                    initViews(view, fragmentManager);
                    computeScaleFactor();
                    gestureHandler = new GestureHandler(StampDecoManager.this);
                    gestureDetector = new GestureDetector(activity, gestureHandler);
                    parentLayout.setOnTouchListener(StampDecoManager.this);
                    // Returning false cancels this draw pass; drawing resumes on the next pass.
                    return false;
                }
            });
        }
    }

    /**
     * The buttons start disabled and are enabled as stamps are added or selected. Later methods
     * use them without null checks.
     */
    private void initViews(View view, FragmentManager fragmentManager) {
        parentLayout = (ViewGroup)view.findViewById(R.id.deco_main_layout);
        sourceFragment = (SourceFragment)fragmentManager.findFragmentByTag("sticker_src_fragment");
        clearAllButton = (ImageButton)activity.findViewById(R.id.deco_clearall_btn);
        undoButton = (ImageButton)activity.findViewById(R.id.deco_undo_btn);
        deleteButton = (ImageButton)activity.findViewById(R.id.deco_delete_btn);
        if (clearAllButton != null) {
            clearAllButton.setEnabled(false);
        }

        if (undoButton != null) {
            undoButton.setEnabled(false);
        }

        if (deleteButton != null) {
            deleteButton.setEnabled(false);
        }
    }

    // Stamps are scaled relative to a 480px wide screen.
    private void computeScaleFactor() {
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        scaleFactor = (float)screenWidth;
        if (screenWidth <= 480) {
            scaleFactor = 1.0F;
        } else {
            // Example: a width of 1080 gives 2.25 and 720 gives 1.5; any width up to 480 gives 1.
            scaleFactor = screenWidth / 480.0F;
        }
    }

    /**
     * The stamp enters the stamps list through select, which inserts it at index 0. The
     * AddStampAction recorded first is given that same list.
     */
    private void addStampObject(StampObject stamp) {
        this.pushAction(new AddStampAction(stamp, this.stamps));
        this.select(stamp);
        this.clearAllButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
        this.lastAddedStamp = stamp;
        if (this.activity != null && this.activity instanceof ImageEditorActivity) {
            EditorSession session = EditorSession.getInstance();
            if (session != null) {
                session.stickers = this.getStickers();
            }

            ((ImageEditorActivity)this.activity).updateSaveButton();
        }

    }

    public final void addStamp(StickerType variation, Point center) {
        // Ignored when the point is below the image or no sticker set is chosen. The new stamp
        // takes the remembered defaults, the screen scale factor and the current view matrix.
        if (!isBelowImage(center) && this.stickerSetInfo != null) {
            if (this.oneFingerTransformer == null) {
                AccountTypeStore.error("StampDecoManager", "oneFingerTransformer is null");
            } else {
                this.addStampObject((new StampObjectBuilder(this.parentLayout, this.oneFingerTransformer.layoutCallback, variation, center)).withStampData(this.stickerSetInfo).withScaleX(this.defaultScaleX).withScaleY(this.defaultScaleY).withRotation(this.defaultRotation).withSizeRatio(this.scaleFactor).withMatrix(this.viewMatrix).build());
            }
        } else {
            Logger.debug("StampDecoManager", "deco addStamp null");
        }

    }

    /**
     * Presses the delete button when the stamp's center crosses below the image and releases it
     * when the center comes back. The flag makes each change happen once per crossing.
     */
    void moveStamp(StampObject stamp, Point delta) {
        if (stamp != null) {
            stamp.move(delta);
            if (!this.deleteHighlighted && this.isBelowImage(stamp.center)) {
                this.deleteButton.setPressed(true);
                this.deleteHighlighted = true;
            } else if (this.deleteHighlighted && !this.isBelowImage(stamp.center)) {
                this.deleteButton.setPressed(false);
                this.deleteHighlighted = false;
            }
        }

    }

    /**
     * The next added stamp thus inherits the rotation and scale the user gave the last one.
     */
    public final void syncDefaults(StampObject stamp) {
        if (stamp.isSameStamp(this.lastAddedStamp)) {
            this.defaultRotation = stamp.rotation;
            this.defaultScaleX = stamp.scaleX;
            this.defaultScaleY = stamp.scaleY;
        }

    }

    public final void select(StampObject stamp) {
        // Called on every select, even when the selection does not change.
        DataManager.getInstance().recordEvent("din.object");
        if (stamp != this.selectedStamp) {
            if (this.selectedStamp != null) {
                this.selectedStamp.setFocused(false);
                this.selectedStamp = null;
            }

            // Passing null clears the selection, disables delete, and tells a listener unless
            // selection is suppressed.
            if (stamp == null) {
                this.deleteButton.setEnabled(false);
                if (!this.selectionSuppressed && this.selectionListener != null) {
                    this.selectionListener.onSelect(null);
                }
            } else {
                if (!this.selectionSuppressed) {
                    this.selectionListener.onSelect(stamp);
                }

                this.selectedStamp = stamp;
                this.selectedStamp.setFocused(true);
                this.deleteButton.setEnabled(true);
                // Moving the stamp to index 0 makes findStampAt hit it before any stamp lying
                // under it.
                this.stamps.remove(this.selectedStamp);
                this.stamps.add(0, this.selectedStamp);
            }
        }

    }

    /**
     * Returns the first stamp in list order whose area contains the point and moves it to the
     * front, or returns null. No visible check is made here.
     */
    StampObject findStampAt(Point point) {
        ListIterator iterator = this.stamps.listIterator();

        StampObject stamp;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            stamp = (StampObject)iterator.next();
        } while(!stamp.containsPoint(point));

        this.stamps.remove(stamp);
        this.stamps.add(0, stamp);
        return stamp;
    }

    // Same as findStampAt, but searches from the end of the list.
    StampObject findStampAtFromEnd(Point point) {
        // Starting the iterator at size makes the first previous() return the last stamp.
        ListIterator<StampObject> iterator = this.stamps.listIterator(this.stamps.size());

        while (iterator.hasPrevious()) {
            StampObject stamp = iterator.previous();
            if (stamp.containsPoint(point)) {
                this.stamps.remove(stamp);
                this.stamps.add(0, stamp);
                return stamp;
            }
        }

        return null;
    }

    public final void undo() {
        // Pending removals are forgotten and the selection is cleared before the action is
        // reverted.
        this.removingStamps.clear();
        if (!this.undoStack.empty()) {
            this.select((StampObject)null);
            StampAction action = this.undoStack.pop();
            if (action != null) {
                action.undo();
                StampObject stamp;
                // Undoing the removal of a stamp dropped below the image also undoes the move that
                // took it there, so both are reverted by one undo. The loop stops above index 0, so
                // the bottom entry is never matched.
                if (action instanceof DeleteStampAction && ((DeleteStampAction)action).force && !this.undoStack.isEmpty()) {
                    stamp = action.getStamp();

                    for(int i = this.undoStack.size() - 1; i > 0; --i) {
                        StampAction prev = this.undoStack.get(i);
                        if (prev.getStamp() == stamp) {
                            this.undoStack.remove(prev);
                            prev.undo();
                            break;
                        }
                    }
                }

                if (this.undoStack.isEmpty()) {
                    this.undoButton.setEnabled(false);
                }

                // Clear-all stays enabled only if at least one stamp is visible after the undo.
                Iterator iterator = this.stamps.iterator();

                boolean allHidden;
                while(true) {
                    if (iterator.hasNext()) {
                        stamp = (StampObject)iterator.next();
                        if (!stamp.visible) {
                            continue;
                        }

                        allHidden = false;
                        break;
                    }

                    allHidden = true;
                    break;
                }

                if (allHidden) {
                    this.clearAllButton.setEnabled(false);
                } else {
                    this.clearAllButton.setEnabled(true);
                }

                // Publishes the restored list to the session and the save button.
                this.apply();
            }
        }
    }

    /**
     * Animates out each visible stamp with skipRecord set, so finishRemoval pushes no action for
     * each stamp. A single RemoveAllAction with all of them is pushed at once, before the
     * animations end. With no visible stamps, an action with an empty list is still pushed.
     */
    public final void clearAll() {
        this.select((StampObject)null);
        ArrayList removedItems = new ArrayList();
        ListIterator iterator = this.stamps.listIterator();

        while(true) {
            StampObject stamp;
            do {
                if (!iterator.hasNext()) {
                    this.pushAction(new RemoveAllAction(this.stamps, removedItems));
                    this.clearAllButton.setEnabled(false);
                    return;
                }

                stamp = (StampObject)iterator.next();
            } while(!stamp.visible);

            stamp.bringAllToFront();
            this.animateRemoval(stamp, false, true);
            removedItems.add(stamp);
        }
    }

    public final void deleteSelected() {
        if (this.selectedStamp != null) {
            this.selectedStamp.bringAllToFront();
            StampObject stamp = this.selectedStamp;
            // selectNext runs while the animation plays. The stamp being removed is skipped
            // because it is still selected and sits in removingStamps.
            this.animateRemoval(stamp, false, false);
            this.selectNext();
        }

    }

    /**
     * Selects the first visible stamp that is neither the current one nor being removed. If there
     * is none, it disables clear-all and clears the selection.
     */
    final void selectNext() {
        ListIterator i = this.stamps.listIterator();

        StampObject stamp;
        do {
            if (!i.hasNext()) {
                this.clearAllButton.setEnabled(false);
                this.select((StampObject)null);
                return;
            }

            stamp = (StampObject)i.next();
        } while(!stamp.visible || stamp == this.selectedStamp || this.removingStamps.contains(stamp));

        this.select(stamp);
    }

    // Called once the delete animation of a stamp has finished.
    final void finishRemoval(StampObject stamp, boolean force, boolean skipRecord) {
        StampObject target = stamp;
        // A null stamp falls back to the current selection; if both are null nothing happens.
        if (target == null) {
            target = this.selectedStamp;
            if (target == null) {
                return;
            }
        }

        // The stamp is hidden, not taken out of the list, so later actions can show it again.
        target.hide();
        this.removingStamps.remove(target);
        // When the list is empty, nothing is recorded or published unless force is set.
        if (!this.stamps.isEmpty() || force) {
            // For clear-all the RemoveAllAction is already on the stack, so this step only
            // disables clear-all.
            if (skipRecord) {
                this.clearAllButton.setEnabled(false);
            } else {
                this.pushAction(new DeleteStampAction(target, this.stamps, force));
            }

            if (this.activity != null && this.activity instanceof ImageEditorActivity) {
                EditorSession session = EditorSession.getInstance();
                if (session != null) {
                    session.stickers = this.getStickers();
                }

                ((ImageEditorActivity)this.activity).updateSaveButton();
            }
        }
    }

    private void pushAction(StampAction action) {
        boolean wasEmpty = this.undoStack.isEmpty();
        this.undoStack.push(action);
        if (wasEmpty) {
            this.undoButton.setEnabled(true);
        }

    }

    final void animateRemoval(StampObject target, boolean forceExit, boolean isClearAll) {
        if (target != null) {
            // A stamp already being removed is ignored, so repeated delete requests start one
            // animation.
            if (this.removingStamps.contains(target)) {
                return;
            }

            this.removingStamps.add(target);
            target.setFocused(false);
            // Shrinks the stamp from full size to zero about its own origin, the default pivot,
            // while translating it by deleteOffset. The whole set runs for 400 ms.
            ScaleAnimation downAni = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F);
            TranslateAnimation tranAni = new TranslateAnimation(0.0F, (float)this.deleteOffset.x, 0.0F, (float)this.deleteOffset.y);
            Logger.debug("StampDecoManager", "deco deleteAni x: " + this.deleteOffset.x + " y: " + this.deleteOffset.y);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(downAni);
            set.addAnimation(tranAni);
            set.setDuration(400L);
            set.setFillEnabled(true);
            set.setAnimationListener(new DeleteAnimationListener(this, target, forceExit, isClearAll));
            target.playAnimation(set);
        }

    }

    public final void restoreFromBundle(Bundle savedInstanceState) {
        // Expects the list stored under "paramCurrentStamp".
        this.restoreStamps((ArrayList)savedInstanceState.getSerializable("paramCurrentStamp"));
    }

    /**
     * Each restored stamp gets an AddStampAction on the undo stack. Within this loop, item.width
     * and item.height serve as the stamp's center and item.x and item.y as its scale factors, as
     * the builder call shows.
     */
    public final void restoreStamps(ArrayList<StampItem> stickerList) {
        Iterator i$ = stickerList.iterator();

        while(i$.hasNext()) {
            StampItem item = (StampItem)i$.next();
            if (item != null) {
                // Inverting the item's stored matrix and then post-concatenating the current view
                // matrix maps a point from the saved view into the current one.
                Matrix options = item.options.toMatrix();
                Matrix inv = new Matrix();
                options.invert(inv);
                inv.postConcat(this.viewMatrix);
                float[] pointAr = new float[]{(float)item.width, (float)item.height};
                float[] transAr = new float[2];
                inv.mapPoints(transAr, pointAr);
                Matrix stampTransformMatrix = new Matrix();
                // Rebuilds the stamp's own transform: the image is shifted so its center sits on
                // the saved point, rotated about that point, mirrored by the sign of each scale,
                // then passed through the view mapping.
                stampTransformMatrix.postTranslate(item.width - item.stamp.width / 2, item.height - item.stamp.height / 2);
                stampTransformMatrix.postRotate(item.rotation, (float)item.width, (float)item.height);
                stampTransformMatrix.postScale(Math.signum(item.x), Math.signum(item.y), (float)item.width, (float)item.height);
                stampTransformMatrix.postConcat(inv);
                float[] n = new float[9];
                stampTransformMatrix.getValues(n);
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel.
                item.width = (int)(transAr[0] + 0.5D);
                item.height = (int)(transAr[1] + 0.5D);
                float x = n[0];
                float rx = n[1];
                float ry = n[3];
                float y = n[4];
                // The length of each row of the 2x2 part gives the scale the mapping adds on that
                // axis. Example: a pure zoom by 2 has n[0]=2 and n[1]=0, so lx=2 and a saved scale
                // of 0.5 becomes 1.0.
                float lx = (float)Math.sqrt(Math.pow((double)x, 2.0D) + Math.pow((double)rx, 2.0D));
                float ly = (float)Math.sqrt(Math.pow((double)y, 2.0D) + Math.pow((double)ry, 2.0D));
                item.x = lx * item.x;
                item.y *= ly;
                // Rotation is read back from the combined matrix and normalized into [0,360).
                // Example: an atan2 result of -90 degrees becomes 270.
                item.rotation = (float)(Math.toDegrees(Math.atan2((double)ry, (double)y)) + 360.0D) % 360.0F;
                // The item now holds current-view values, so its stored matrix becomes the current
                // view matrix.
                item.options = new StickerTransform(this.viewMatrix);
                this.addStampObject((new StampObjectBuilder(this.parentLayout, this.oneFingerTransformer.layoutCallback, item.layer, new Point(item.width, item.height))).withStampData(item.stamp).withScaleX(item.x).withScaleY(item.y).withRotation(item.rotation).withSizeRatio(this.scaleFactor).withMatrix(this.viewMatrix).build());
            }
        }

        // Each addStampObject selected its new stamp; the selection is cleared once all are added.
        this.select((StampObject)null);
    }

    public final ArrayList<StampItem> getStickers() {
        // Includes only visible stamps. Inserting each at index 0 reverses the order, so the
        // result runs from the back-most stamp to the front-most.
        ArrayList<StampItem> stickers = new ArrayList<StampItem>();
        Iterator<StampObject> i$ = this.stamps.iterator();

        while(i$.hasNext()) {
            StampObject stamp = i$.next();
            if (stamp.visible) {
                StickerTransform accumMatrix = new StickerTransform(stamp.matrix);
                stickers.add(0, new StampItem(stamp.stampData, stamp.center.x, stamp.center.y, stamp.scaleX, stamp.scaleY, stamp.rotation, stamp.type, accumMatrix));
            }
        }

        return stickers;
    }

    public final void setViewMatrix(Matrix photoViewMatrix) {
        // The reference is kept, so later changes the caller makes to this matrix are seen here
        // and by stamps built afterwards.
        this.viewMatrix = photoViewMatrix;
    }

    public final boolean isContinuousAdd() {
        return this.continuousAdd;
    }

    public final void setContinuousAdd(boolean continuousAdd) {
        this.continuousAdd = continuousAdd;
    }

    /**
     * Writes the placed stamps into the edit session and updates the editor's save button.
     */
    public final void apply() {
        // Only an ImageEditorActivity host is updated; with any other host nothing happens.
        if (this.activity != null && this.activity instanceof ImageEditorActivity) {
            EditorSession session = EditorSession.getInstance();
            if (session != null) {
                session.stickers = this.getStickers();
            }

            ((ImageEditorActivity)this.activity).updateSaveButton();
        }
    }
}
