/*
 * Handles taps on an item's change button by opening AlbumActivity with a pick action for images.
 * The button's Integer tag is the item's position, set by LinkPictureFragment.setItemBitmap, and
 * it becomes part of the request code so the result can be matched to that item.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.nhn.android.ncamera.view.activitys.album.AlbumActivity;

final class ChangeClickListener implements View.OnClickListener
{
    final LinkPictureFragment fragment;

    ChangeClickListener(LinkPictureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        Object tag = v.getTag();
        // Views without an Integer tag are ignored, so no picker opens for them.
        if (tag == null || !(tag instanceof Integer))
            return;

        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), AlbumActivity.class);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        // request code: item index flagged with 0x100; sent from the activity, which hands the
        // result to the page
        fragment.getActivity().startActivityForResult(intent, ((Integer) tag).intValue() | 0x100);
    }
}
