/*
 * Holds the boundary and the named fields of one multipart upload. setFields replaces the whole
 * set, and toMap returns a copy, so callers keep the insertion order they gave but never change
 * the stored map.
 */
package com.nhn.android.ncamera.model.network.multipart.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one multipart upload (useridx, dstresource, userid, auth, svctype, overwrite,
 * file, filesize) and its boundary.
 */
public class UploadRequestParams {

    private String boundary;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setFields(Map<String, String> fields) {
        // Clearing first means a null argument leaves no fields, and no key from an earlier call
        // survives.
        this.fields.clear();
        if (fields != null) {
            this.fields.putAll(fields);
        }
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(fields);
    }
}
