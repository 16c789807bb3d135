/*
 * A single callback that receives bytes read against the content length, with the index and state
 * passed along.
 */
package com.nhn.android.ncamera.model.network.bearer;

import com.nhn.android.ncamera.a.FileUploadState;

/**
 * Hears how many bytes of an upload have been sent.
 */
public interface ProgressListener {

    void onProgress(int index, long bytesRead, long contentLength, FileUploadState state);
}
