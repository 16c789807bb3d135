/*
 * Outcome flags set by encryptLoginQuery: success, or a caught exception.
 */
package com.nhn.android.naver.cpagree;

public enum EncryptStatus {
    ENCRYPT_SUCCESS,
    ENCRYPT_ERROR_EXCEPTION;
}
