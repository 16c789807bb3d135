/*
 * Empty class with no members or behaviour.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

public class PlaceholderCapture {}
