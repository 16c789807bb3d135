/*
 * Contract between the layout editor and its pages. The editor hands pictures in with setPictures
 * and reports a swapped picture with updatePictures. It asks hasPictures before saving, then calls
 * containsPicture on a worker thread to render the pictures and write the file.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * A page of the layout editor that shows the picked pictures (collage or strip) and saves them as
 * one picture.
 */
public abstract class PictureListFragment extends Fragment {

    /**
     * Renders the pictures and saves them to the given path. Called off the UI thread.
     *
     * @return true when the file was written
     */
    public abstract boolean containsPicture(String path);

    /**
     * @return whether the page has pictures to show
     */
    public abstract boolean hasPictures();

    /**
     * Drops what the page has drawn; it is drawn again when shown.
     */
    public abstract void refresh();

    /**
     * The picture at index was replaced in the list.
     */
    public abstract void updatePictures(int index, List<PictureInfoVO> list);

    public abstract void setPictures(List<PictureInfoVO> list);
}
