/*
 * Predicate that NoticeManager holds in its public showCondition field.
 */
package com.nhn.android.navernotice;

public interface ShowCondition {
    boolean shouldShow();
}
