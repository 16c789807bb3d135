/*
 * Hosts one FrameImageView as the fragment's view and holds the state that view reads while
 * drawing: the base image matrix, the computed frame matrix and the translucency flag. A one-shot
 * pre-draw listener, added in onCreateView, runs the caller's callback just before the first draw
 * pass and cancels that pass. Callers pass the image matrix to updateFrameMatrix so the frame
 * follows the image, and refresh invalidates the view to redraw it.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;

/**
 * 프레임 프래그먼트
 * 
 */
public class FrameFragment extends Fragment {

  /**
   * Also used as the log tag by FrameImageView.
   */
  static final String         TAG                     = FrameFragment.class
                                                          .getSimpleName();

  ImageView                   imageView;

  /**
   * A copy of the target image matrix; FrameImageView falls back to identity while this is null.
   */
  Matrix                      baseMatrix;

  Runnable                    preDrawCallback;

  /**
   * Frame origin, then the inverse of the stored transform, then the base matrix; FrameImageView
   * rebuilds and overwrites it on every draw.
   */
  Matrix                      frameMatrix;

  /**
   * Read by FrameImageView to choose paint alpha 128 or 255.
   */
  boolean                     translucent             = false;

  /**
   * 뷰에 predraw listener를 설정해서 동적 프레임 표시 초기화가 끝난 시점을 알린다.
   */
  ViewTreeObserver.OnPreDrawListener preDrawListener;
  {
    // An instance initializer creates the listener before any constructor body runs, so it exists
    // by the time onCreateView registers it.
    preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        Logger.debug(TAG, "frame display predraw");
        // Removed before anything else so the callback fires only once per registration.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (preDrawCallback != null) {
          preDrawCallback.run();
        }
        // Returning false cancels this drawing pass.
        return false;
      }
    };

  }

  @Override
  public final View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // The view gets this fragment so it can read baseMatrix, frameMatrix and translucent while
    // drawing.
    imageView = new FrameImageView(this, inflater.getContext());
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    imageView.setImageMatrix(new Matrix());
    imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    return imageView;
  }

  /**
   * 프레임을 다시 그린다.
   */
  public final void refresh() {
    if (imageView != null) {
      imageView.invalidate();
    }
  }

  /**
   * 프레임 변환행렬을 갱신한다.
   * 
   * @param matrix 대상 이미지의 변환행렬
   */
  public final void updateFrameMatrix(Matrix matrix) {
    // Copied, so later changes to the caller's matrix do not move the frame.
    baseMatrix = new Matrix(matrix);

    // 최초 프레임 행렬 설정
    EditorSession session = EditorSession.getInstance();
    if (session != null) {
      FrameInfo info = session.frameInfo;
      // A zero type gets no frame matrix, and frameMatrix keeps its earlier value.
      if (info != null && info.getType() != 0) {
        frameMatrix = new Matrix(info.getOriginMatrix());

        // apply old matrix
        Matrix itr = new Matrix();
        if (info.getTransformMatrix() != null) {
          // invert leaves itr as identity when the transform cannot be inverted.
          info.getTransformMatrix().invert(itr);
        }
        // The stored transform is undone before the new image matrix is applied. For example, a
        // stored scale of 2 and a new scale of 3 give origin times 0.5 times 3, which is a net 1.5
        // over the origin.
        frameMatrix.postConcat(itr);
        frameMatrix.postConcat(matrix);
      }
    }
  }

  /**
   * preDraw listener 에서 불러 줄 콜백 함수를 설정한다.
   * 
   * @param runnable
   */
  public final void setPreDrawCallback(Runnable runnable) {
    // Only one callback is held; this replaces any earlier one, including one set through the
    // PreDrawCallback overload.
    preDrawCallback = runnable;
  }

  /**
   * preDraw listener 에서 불러 줄 콜백.
   */
  public interface PreDrawCallback {
    void onPreDraw();
  }

  public final void setPreDrawCallback(final PreDrawCallback callback) {
    // Wraps the interface in a Runnable so the listener has a single callback type to run; null
    // clears the callback.
    preDrawCallback = callback == null ? null : new Runnable() {
      @Override
      public void run() {
        callback.onPreDraw();
      }
    };
  }

  /**
   * 리소스를 해제한다.
   * 
   * @see android.support.v4.app.Fragment#onDestroyView()
   */
  @Override
  public final void onDestroyView() {
    if (imageView != null) {
      // Removes the listener in case no pre-draw pass ever fired it.
      imageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }
    super.onDestroyView();
  }

}
