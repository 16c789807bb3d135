/*
 * Base for editor pages that work against a SourceFragment held in the public sourceFragment
 * field. Crop rect and display matrix reads are forwarded to it, and they return null while it is
 * unset. onBitmapChanged and activate do nothing here and are left for subclasses to override.
 * When the view is destroyed, the source's image view loses its drawable, and the source's bitmap
 * reference is dropped afterwards.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.app.Fragment;

public class BaseEditorFragment extends Fragment {

    public SourceFragment sourceFragment;

    public BaseEditorFragment() {
        
    }

    public void onBitmapChanged(Bitmap bitmap) {
        
    }
    
    public RectF getCropRect() {
        return sourceFragment != null ? sourceFragment.getCropRect() : null;
    }
    
    public Matrix getDisplayMatrix() {
        return sourceFragment != null ? sourceFragment.getDisplayMatrix() : null;
    }
    
    /**
     * Called when the page becomes the current tab.
     */
    public void activate() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSourceImage();
    }

    protected void clearSourceImage() {
        if (sourceFragment != null) {
            if (sourceFragment.imageView != null) {
                sourceFragment.imageView.setImageDrawable(null);
                // Runs later from the view's message queue, so the bitmap field is cleared only
                // after the drawable has been detached above.
                sourceFragment.imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sourceFragment.sourceBitmap != null) {
                            sourceFragment.sourceBitmap = null;
                        }
                    }
                });
            }
        }
    }

}
