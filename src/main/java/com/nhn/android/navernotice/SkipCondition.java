/*
 * When canSkip returns true, NoticeManager shows no notice during that dispatch pass.
 */
package com.nhn.android.navernotice;

public interface SkipCondition {
    boolean canSkip();
}
