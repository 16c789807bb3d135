/*
 * Supplies the list item views for the frame choices. A row's layout is inflated only when no
 * recycled view is given, and each row gets a selector border. The thumbnail comes from the item's
 * FrameThumbnail, either as a bundled resource id or as a bitmap decoded from a file path.
 * Position 0 is a separate view type and is drawn centered with no background, while other rows
 * stretch to fit over a frame_pic background.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;

import java.io.File;
import java.util.List;

/**
 * 프레임 리스트 아아템을 생성/관리하는 클래스
 * 
 * @param <T>
 */
public final class FrameAdapter<T extends FrameInfo> extends ArrayAdapter<FrameInfo> {

  /**
   * Passes 0 as the layout resource because getView inflates layout_frame_item itself and never
   * uses ArrayAdapter's default row view.
   */
  public FrameAdapter(Context context, List<FrameInfo> objects) {
    super(context, 0, objects);
  }

  @Override
  public final int getItemViewType(int position) {
    // Gives row 0 its own recycle pool, so position 0 maps to type 0 and position 5, for example,
    // maps to type 1.
    return position == 0 ? 0 : 1;
  }

  @Override
  public final int getViewTypeCount() {
    // Must match the two distinct values returned by getItemViewType.
    return 2;
  }

  /**
   * 프레임 리스트 아이템을 생성한다.
   * 
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.layout_frame_item, null);
    }

    // A reused view keeps the previous row's settings, so scale types, images and backgrounds
    // below are set again on every call.
    ImageView image = (ImageView) convertView.findViewById(R.id.frame_thumb_image);
    ImageView selImage = (ImageView) convertView.findViewById(R.id.frame_thumb_border);
    selImage.setScaleType(ImageView.ScaleType.FIT_XY);
    selImage.setImageResource(R.drawable.frame_selector);

    FrameInfo info = getItem(position);
    // A null item returns the view without touching its images.
    if (info != null) {
      BitmapDrawable drawable = null;
      FrameThumbnail thumb = info.getThumbnail();
      // An empty or null path means the thumbnail is a bundled drawable addressed by getResId().
      if (TextUtils.isEmpty(thumb.filePath) == true) {
        if (position == 0) {
          image.setScaleType(ImageView.ScaleType.CENTER);
          image.setImageResource(thumb.getResId());
          image.setBackgroundDrawable(null);
        } else {
          image.setScaleType(ImageView.ScaleType.FIT_XY);
          image.setImageResource(thumb.getResId());
          image.setBackgroundResource(R.drawable.frame_pic);
        }
      } else {
        File file = new File(thumb.filePath);
        // When the file is missing, the image view is left as it was.
        if (file.exists() == true) {
          // Decodes the file on every getView call; nothing is cached here.
          drawable = new BitmapDrawable(getContext().getResources(), thumb.filePath);
          if (position == 0) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageDrawable(drawable);
            image.setBackgroundDrawable(null);
          } else {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(drawable);
            image.setBackgroundResource(R.drawable.frame_pic);
          }
        }
      }
    }
    return convertView;
  }

}
