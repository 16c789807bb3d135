/*
 * Callback run by GridViewInfo.notifyChanged when a listener is registered.
 */
package com.nhn.android.ncamera.view.common.widget.gridview;

public interface OnChangeListener {

    public void onChanged();
}
