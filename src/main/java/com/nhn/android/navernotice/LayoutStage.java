/*
 * Lists three layout stages: LayoutFull, LayoutFinished and AllLayoutFinished.
 */
package com.nhn.android.navernotice;

enum LayoutStage {
	LayoutFull, LayoutFinished, AllLayoutFinished;
}
