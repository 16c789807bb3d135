/*
 * Plain record of one editor tab: its tag, the class that supplies its content, its argument
 * bundle and the adapter that owns it.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.os.Bundle;

final class TabInfo {
    String tag;
    final Class<?> contentClass;
    Bundle args;

    final EditorTabAdapter owner;

    TabInfo(EditorTabAdapter owner, String tag, Class contentClass, Bundle args) {
        this.owner = owner;
        this.tag = tag;
        this.contentClass = contentClass;
        this.args = args;
    }

}
