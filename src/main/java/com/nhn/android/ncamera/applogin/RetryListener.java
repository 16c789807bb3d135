/*
 * Callback interface with one no-argument clear() method that returns nothing.
 */
package com.nhn.android.ncamera.applogin;

public interface RetryListener {
    void clear();
}
