/*
 * Empty checked exception that uploadFile logs and rethrows as a new instance.
 */
package com.nhn.android.ncamera.model.uploadstop;

public final class UploadStopException extends Exception {

}
