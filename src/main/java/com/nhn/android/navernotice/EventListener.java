/*
 * Empty listener type that NoticeManager stores through setEventListener; it declares no methods.
 */
package com.nhn.android.navernotice;

public interface EventListener {
}
