/*
 * getParams is typed Object, so the interface itself fixes no parameter type.
 */
package com.nhn.android.ncamera.model.task.upload;

/**
 * What an uploader needs of a request: where to send it, its parameters, and whom to tell it is
 * done.
 */
public interface UploadRequest {

    String getUrl();

    Object getParams();

    void onCompleted();
}
