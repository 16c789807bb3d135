/*
 * HTTP request methods a caller can pick: GET, POST or DELETE.
 */
package com.nhn.android.ncamera.a;

public enum HttpMethod {
    HTTP_GET, HTTP_POST, HTTP_DELETE;
}
