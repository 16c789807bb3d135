/*
 * A plain carrier with public fields, filled and read directly by its users.
 */
package com.nhn.android.ncamera.model.datamanager;

/**
 * What Controller's handler routes: a result code (1000 = success) and its data.
 */
public class ResponseInfo {
    public int resultCode;
    public Object responseData;
    public Object txData;

    public ResponseInfo() {
    }
}
