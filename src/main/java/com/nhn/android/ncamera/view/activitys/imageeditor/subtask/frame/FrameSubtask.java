/*
 * Shows the bundled frames in a horizontal list under the preview and writes the tapped frame into
 * the shared EditorSession. A tap stores a new FrameInfo in the session, clears the source view's
 * crop and background when the type-0 entry is chosen, redraws the preview and refreshes the
 * activity's save button. The highlight is recomputed from the session after view creation, after
 * every selection and after every bitmap change. The session, not the list, decides which item
 * looks selected.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.PreviewFragment;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 프레임 탭: a row of frames under the preview; item 0 takes the frame off.
 */
public class FrameSubtask extends PreviewFragment {

  /**
   * Null until onViewCreated runs, which is why updateSelection checks both fields first.
   */
  HorizontalListView frameList;
  FrameAdapter<FrameInfo> adapter;

  /**
   * The bundled frames; type 0 is "no frame".
   */
  static List<FrameInfo> createFrames() {
    // List order sets the positions, so position 0 is the type-0 entry. Its FrameSource id 0 names
    // no drawable.
    List<FrameInfo> frames = new ArrayList<FrameInfo>();
    frames.add(new FrameInfo(0, new FrameSource(0), new FrameThumbnail(R.drawable.frame_none_thumb)));
    frames.add(new FrameInfo(1, new FrameSource(R.drawable.frame_01), new FrameThumbnail(R.drawable.frame_01_thumb)));
    frames.add(new FrameInfo(2, new FrameSource(R.drawable.frame_02), new FrameThumbnail(R.drawable.frame_02_thumb)));
    frames.add(new FrameInfo(3, new FrameSource(R.drawable.frame_03), new FrameThumbnail(R.drawable.frame_03_thumb)));
    return frames;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_editor_frame_subtask, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new list and adapter are built on every view creation, so list items are never shared
    // between views.
    adapter = new FrameAdapter<FrameInfo>(getActivity(), createFrames());
    frameList = (HorizontalListView) view.findViewById(R.id.editor_frame_list);
    frameList.setListAdapter(adapter);
    frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // The clicked position is looked up in the adapter, so list position and adapter position
        // must match.
        selectFrame(adapter.getItem(position));
      }
    });
    updateSelection();
  }

  @Override
  public void onBitmapChanged(Bitmap bitmap) {
    super.onBitmapChanged(bitmap);
    updateSelection();
  }

  /**
   * Puts a copy of the frame in the session and redraws the preview with it.
   */
  final void selectFrame(FrameInfo item) {
    // The session gets a new FrameInfo built from the item rather than the adapter's own object.
    EditorSession.getInstance().frameInfo = new FrameInfo(item);
    if (item.getType() == 0) {
      // Without a frame the picture fits the whole view again.
      sourceFragment.setCropArea(null);
      sourceFragment.setImageBackground(android.graphics.Color.TRANSPARENT);
      sourceFragment.setViewCropArea(null);
    }
    // Runs after the crop reset, so a type-0 preview is drawn without the old crop.
    updateFramePreview();
    updateSelection();
    // getActivity is null once the fragment is detached, so the save button is updated only while
    // attached. The cast requires an ImageEditorActivity host.
    ImageEditorActivity activity = (ImageEditorActivity) getActivity();
    if (activity != null) {
      activity.updateSaveButton();
    }
  }

  private void updateSelection() {
    if (frameList == null || adapter == null) {
      return;
    }
    FrameInfo current = EditorSession.getInstance().frameInfo;
    // When the session has no frame, type 0 is used, so the no-frame entry is highlighted.
    int type = current != null ? current.getType() : 0;
    // Child i is paired with adapter item i. The loop stops at the smaller of the child count and
    // the item count, so children that are not yet created are skipped.
    for (int i = 0; i < frameList.getChildCount() && i < adapter.getCount(); i++) {
      frameList.getChildAt(i).setSelected(adapter.getItem(i).getType() == type);
    }
  }
}
