/*
 * Search bar callbacks, each passing the bar: item selection by position, key events returning a
 * boolean, and text changes.
 */
package com.nhn.android.ncamera.applogin;

import android.view.KeyEvent;

public abstract interface SearchBarListener
{
  public abstract void onItemSelected(NLoginSearchBar searchBar, int position);

  public abstract boolean onKeyEvent(NLoginSearchBar searchBar, KeyEvent keyEvent);

  public abstract void onTextChanged(NLoginSearchBar searchBar, String text);
}
