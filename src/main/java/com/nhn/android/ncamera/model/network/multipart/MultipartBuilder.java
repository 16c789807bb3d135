/*
 * Builds the text framing of a multipart upload into a byte buffer and, through UploadRequest,
 * carries the URL and parameters an uploader needs. start() must run before any part is added,
 * because it clears the buffer and fixes the boundary. Parts are added next, and finish() closes
 * the body.
 */
package com.nhn.android.ncamera.model.network.multipart;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.network.multipart.params.UploadRequestParams;
import com.nhn.android.ncamera.model.task.upload.UploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Lays out a multipart/form-data body in memory. Each part starts with "--boundary"; addFile
 * writes only the file part's header, the file bytes follow on the wire, and finish() closes the
 * body with "\r\n--boundary--\r\n". MultipartWriter writes the same bytes, so buffer gives the
 * Content-Length.
 */
public class MultipartBuilder implements UploadRequest {

    private static final String TAG = MultipartBuilder.class.getSimpleName();

    /**
     * Holds only the framing and the field parts, never file bytes; its size plus the file's
     * length is the full body length.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private String boundary;
    private String url;
    private UploadRequestParams params;
    private boolean completed = false;

    public MultipartBuilder() {
    }

    public MultipartBuilder(String boundary) {
        this.boundary = boundary;
    }

    public void setParams(UploadRequestParams params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Starts a fresh body, taking the boundary from the parameters when none was given.
     */
    public void start() {
        buffer.reset();
        completed = false;
        // A boundary passed to the constructor wins; with neither that nor params, the boundary
        // stays null.
        if (boundary == null && params != null) {
            boundary = params.getBoundary();
        }
    }

    public void finish() {
        // With boundary "XyZ" this appends CRLF, --XyZ--, CRLF, 11 bytes in all. Its leading CRLF
        // also ends the preceding file bytes, so the file part must be the last one added before
        // finish().
        write(("\r\n--" + boundary + "--\r\n").getBytes());
    }

    public void write(byte[] bytes) {
        try {
            buffer.write(bytes);
        } catch (IOException e) {
            Logger.error(TAG, e.toString());
        }
    }

    public void addField(String name, String value) {
        write(fieldPart(boundary, name, value));
    }

    public void addFile(String name, String contentType, File file) {
        write(fileHeader(boundary, name, contentType, file));
    }

    public static byte[] fieldPart(String boundary, String name, String value) {
        // With boundary "XyZ", name "a" and value "1" the part is: --XyZ, CRLF,
        // Content-Disposition: form-data; name="a", CRLF, CRLF, 1, CRLF, 54 bytes in all. The
        // trailing CRLF lets the next part's "--" start directly after it.
        return ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes();
    }

    public static byte[] fileHeader(String boundary, String name, String contentType, File file) {
        // The header ends with the blank line that separates headers from content, so the file
        // bytes must follow directly.
        return ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n\r\n").getBytes();
    }

    @Override
    public void onCompleted() {
        // Sets the flag that isCompleted reads; start() clears it for the next body.
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
