/*
 * Four callbacks for a transaction: a Parcelable on success, any result object, byte progress, and
 * an error with its code, task, message and XML.
 */
package com.nhn.android.ncamera.service;

import android.os.Parcelable;

/**
 * What the service itself hears of a transaction it started for a screen.
 */
public interface ServiceCallback {

    void onSuccess(Parcelable item);

    void onData(Object result);

    void onProgress(int sendBytes, int totalBytes);

    void onError(int errorCode, Parcelable task, String resultMessage, String xmlData);
}
