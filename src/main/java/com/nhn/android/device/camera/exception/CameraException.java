/*
 * Checked exception carrying no message or cause, so callers must catch or declare it.
 */
package com.nhn.android.device.camera.exception;

public final class CameraException extends Exception
{
	public CameraException()
    {
        super();
    }
}
