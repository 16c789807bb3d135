/*
 * Streams one multipart request body onto an output stream, part by part. A field goes out whole;
 * a file goes out after its part header in 8 KB chunks and ends with a CRLF, with a progress
 * report after each chunk. Before every write, including each chunk, it asks DataManager whether
 * an upload is still active, so a stop takes effect within one chunk. contentLength and sentLength
 * describe only the last file written, and each writeFile call resets them.
 */
package com.nhn.android.ncamera.model.task.flag;

import com.nhn.android.ncamera.a.FileUploadState;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.network.bearer.ProgressListener;
import com.nhn.android.ncamera.model.network.multipart.MultipartBuilder;
import com.nhn.android.ncamera.model.task.upload.UploadRequest;
import com.nhn.android.ncamera.model.uploadstop.UploadStopException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Writes multipart parts straight to the upload socket, in MultipartBuilder's framing, and
 * reports the file bytes sent. The upload stops with UploadStopException as soon as
 * DataManager no longer has an upload running.
 */
final class MultipartWriter {

    private static final int CHUNK = 8 * 1024;

    private final OutputStream out;
    private final String boundary;
    private final ProgressListener listener;
    private final UploadRequest request;
    private int contentLength = 0;
    private int sentLength = 0;

    MultipartWriter(OutputStream out, String boundary, ProgressListener listener, UploadRequest request) {
        this.out = out;
        this.boundary = boundary;
        this.listener = listener;
        this.request = request;
    }

    static String createBoundary() {
        // Four dashes followed by the 32 hex digits of a fresh random UUID with its dashes
        // removed, so each call gives a different boundary.
        return "----" + UUID.randomUUID().toString().replace("-", "");
    }

    private void checkActive() throws UploadStopException {
        DataManager dm = DataManager.getInstance();
        if (dm == null || !dm.isUploadActive()) {
            throw new UploadStopException();
        }
    }

    void writeField(String name, String value) throws IOException, UploadStopException {
        checkActive();
        out.write(MultipartBuilder.fieldPart(boundary, name, value));
    }

    void writeFile(String name, String type, File file) throws IOException, UploadStopException {
        checkActive();
        out.write(MultipartBuilder.fileHeader(boundary, name, type, file));
        // The file's length is read once, before any byte is sent, and is the total in every
        // progress report for this file.
        contentLength = (int) file.length();
        sentLength = 0;
        if (listener != null) {
            // Sent once with 0 bytes before the content starts; the reports in the loop carry the
            // running total.
            listener.onProgress(0, 0, contentLength, FileUploadState.FILE_UPLOAD_STARTING);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] chunk = new byte[CHUNK];
            int read;
            while ((read = in.read(chunk)) != -1) {
                // Checked before each chunk is written, so a stop ends the file within one chunk,
                // and the finally block still closes the file.
                checkActive();
                out.write(chunk, 0, read);
                sentLength += read;
                if (listener != null) {
                    listener.onProgress(0, sentLength, contentLength, FileUploadState.FILE_UPLOAD_STARTED);
                }
            }
        } finally {
            in.close();
        }
        // The CRLF that ends the file's content before the next boundary line.
        out.write("\r\n".getBytes());
    }

    int getContentLength() {
        return contentLength;
    }

    int getSentLength() {
        return sentLength;
    }
}
