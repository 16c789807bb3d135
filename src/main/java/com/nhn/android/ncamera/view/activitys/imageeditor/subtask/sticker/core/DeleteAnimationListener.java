/*
 * Finishes a stamp's removal once its delete animation ends. The end callback posts a task that
 * hands the stamp and its two flags to the manager's finishRemoval, then releases the delete
 * button's pressed state.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.os.Handler;
import android.view.animation.Animation;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;

final class DeleteAnimationListener implements Animation.AnimationListener {
    final StampDecoManager decoManager;
    StampObject stamp;
    boolean force;
    boolean skipRecord;

    public DeleteAnimationListener(StampDecoManager manager, StampObject stamp, boolean force, boolean skipRecord) {
        decoManager = manager;
        this.stamp = stamp;
        this.force = force;
        this.skipRecord = skipRecord;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A Handler created here is bound to the calling thread's looper, so the removal runs on a
        // later turn of that thread's message loop rather than inside the animation callback.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                decoManager.finishRemoval(stamp, force, skipRecord);
                decoManager.deleteButton.setPressed(false);
            }
        });
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
