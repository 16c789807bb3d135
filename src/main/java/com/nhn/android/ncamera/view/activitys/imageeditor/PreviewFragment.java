/*
 * Shows the edited image with sticker and frame overlays by stacking three child fragments in one
 * container: a SourceFragment that draws the bitmap, then a StickerFragment and a FrameFragment
 * above it. The bitmap comes first from the host ImageEditorActivity and later from
 * onBitmapChanged. updateFramePreview keeps the three in step: it reloads and refits the source,
 * then hands the source's display matrix and mapped crop rect to the overlays. When the session
 * carries a frame, it also shrinks the image about the view centre so the crop fits inside the
 * frame.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameGeometry;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerFragment;

public class PreviewFragment extends BaseEditorFragment {

    public static final String TAG = PreviewFragment.class.getSimpleName();

    StickerFragment stickerFragment;
    FrameFragment frameFragment;

    Bitmap bitmap;

    public PreviewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_preview_fragment, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        if (view == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        // Children that the child fragment manager restored under these tags are removed first, so
        // re-creating the view does not stack duplicates in the same container.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("preview_src_fragment");
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        Fragment stickerFragment = getChildFragmentManager().findFragmentByTag("preview_sticker_fragment");
        if (stickerFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(stickerFragment);
            transaction.commit();
        }

        Fragment frameFragment = getChildFragmentManager().findFragmentByTag("preview_frame_fragment");
        if (frameFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(frameFragment);
            transaction.commit();
        }

        FragmentTransaction transaction = fm.beginTransaction();
        sourceFragment = (SourceFragment) Fragment.instantiate(getActivity(), SourceFragment.class.getName(), null);
        transaction.replace(R.id.editor_preview_src_fragment_frame, sourceFragment, "preview_src_fragment");

        transaction.commit();
        // commit is asynchronous, so this only sets a field before the child's view exists. A
        // freshly instantiated fragment has no saved state to overwrite it, and the flag lets
        // fitting enlarge small images.
        sourceFragment.setScreenFitForce(true);

        // The host must be an ImageEditorActivity, or this cast throws.
        bitmap = ((ImageEditorActivity) getActivity()).bitmap;

        FragmentTransaction st = fm.beginTransaction();
        this.stickerFragment = (StickerFragment) Fragment.instantiate(getActivity(), StickerFragment.class.getName(), null);
        st.add(R.id.editor_preview_src_fragment_frame, this.stickerFragment, "preview_sticker_fragment");
        st.commit();

        FragmentTransaction ff = fm.beginTransaction();
        this.frameFragment = (FrameFragment) Fragment.instantiate(getActivity(), FrameFragment.class.getName(), null);
        ff.add(R.id.editor_preview_src_fragment_frame, this.frameFragment, "preview_frame_fragment");
        ff.commit();
        
        // Each pre-draw of the frame fragment re-runs the whole preview sync.
        this.frameFragment.setPreDrawCallback(new Runnable() {
            @Override
            public void run() {
                updateFramePreview();
            }
        });
        
        // Runs the queued removals and additions now rather than on a later main-loop pass.
        fm.executePendingTransactions();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (sourceFragment != null) {
            sourceFragment.onBitmapChanged(bitmap);
            updateFramePreview();
        }
    }

    protected final void updateFramePreview() {
        if (this.sourceFragment != null && this.bitmap != null && this.frameFragment != null ) {
            this.sourceFragment.onBitmapChanged(this.bitmap);
            this.sourceFragment.refitImage();
            this.frameFragment.updateFrameMatrix(getDisplayMatrix());
            this.frameFragment.refresh();
            
            Logger.debug(TAG, "update frame preview");
            
            EditorSession session = EditorSession.getInstance();
            FrameInfo frameInfo = session != null ? session.frameInfo : null;
            // A frame type of 0 skips the fitting below and leaves the plain display matrix in
            // place.
            if (frameInfo != null && frameInfo.getType() != 0 && frameFragment != null) {
                
                // setRectToRect with CENTER scales the frame rect uniformly to fit the source view
                // and centres it. For example, a 100x100 frame in a 1080x1440 view scales by 10.8
                // and maps to (0,180)-(1080,1260).
                Matrix matrix = new Matrix();
                RectF view = new RectF(0, 0, this.sourceFragment.getView().getWidth(), this.sourceFragment.getView().getHeight());
                RectF target = FrameGeometry.getFrameRect(((ImageEditorActivity) getActivity()).getPictureInfo(), frameInfo.getSource());
                matrix.setRectToRect(target, view, Matrix.ScaleToFit.CENTER);
                frameInfo.setOriginMatrix(matrix);

                matrix.mapRect(target);
                
                Matrix transformMatrix = new Matrix(getDisplayMatrix());
                RectF mappedCropRect = this.sourceFragment.getMappedCropRect();
                // The smaller ratio makes the crop fit inside the frame in both directions. A
                // mapped frame of 800x600 and a mapped crop of 1000x500 give min(0.8, 1.2) = 0.8.
                float scale = Math.min(target.width()/mappedCropRect.width(),target.height()/mappedCropRect.height());
                
                // Moving the view centre to the origin, scaling, then moving it back scales about
                // the centre, so the image shrinks in place rather than toward the top-left
                // corner.
                transformMatrix.postTranslate(-view.centerX(), -view.centerY());
                transformMatrix.postScale(scale, scale);
                transformMatrix.postTranslate(view.centerX(), view.centerY());
                frameInfo.setTransformMatrix(transformMatrix);
                
                this.frameFragment.updateFrameMatrix(transformMatrix);

                this.sourceFragment.applyMatrix(transformMatrix);
                // setCropArea refits the image into the mapped frame rect and keeps that rect for
                // later refits. The background colour and the image bounds are then set to match
                // it.
                this.sourceFragment.setCropArea(target);
                this.sourceFragment.setImageBackground(0xff1a1a20);
                this.sourceFragment.setViewCropArea(target);
            }

            
            
            // Reads the display matrix and mapped crop rect left by the steps above, so the
            // stickers follow the final placement.
            if (this.stickerFragment != null && this.sourceFragment != null) {
                this.stickerFragment.updateMatrix(getDisplayMatrix());
                this.stickerFragment.updateCropRect(this.sourceFragment.getMappedCropRect());
                this.stickerFragment.refresh();
            }
        }
    }

}
