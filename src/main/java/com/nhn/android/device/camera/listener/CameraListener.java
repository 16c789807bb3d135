/*
 * Empty interface that declares no methods for implementers to supply.
 */
package com.nhn.android.device.camera.listener;

public interface CameraListener
{   
}
