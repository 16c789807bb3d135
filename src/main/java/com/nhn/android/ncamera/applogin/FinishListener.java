/*
 * Single-method callback interface whose onFinished takes no arguments and returns nothing.
 */
package com.nhn.android.ncamera.applogin;

public abstract interface FinishListener
{
  public abstract void onFinished();
}
