/*
 * States of one file upload: starting, started, cancelled or completed.
 */
package com.nhn.android.ncamera.a;

public enum FileUploadState {
    FILE_UPLOAD_STARTING,
    FILE_UPLOAD_STARTED,
    FILE_UPLOAD_CANCELLED,
    FILE_UPLOAD_COMPLETED
}
