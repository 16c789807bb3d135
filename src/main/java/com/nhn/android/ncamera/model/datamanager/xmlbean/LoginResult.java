/*
 * A Serializable bean holding one message string; the fixed serialVersionUID keeps its serialized
 * form stable when the class changes.
 */
package com.nhn.android.ncamera.model.datamanager.xmlbean;

import java.io.Serializable;

/**
 * The message of a login reply.
 */
public class LoginResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
