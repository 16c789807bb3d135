/*
 * Marks where coloured text starts: offset indexes the stripped text, and color holds an ARGB
 * value.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.rotation;

final class ColorSpan {
    int offset;
    int color;
    final RotationTextView owner;

    private ColorSpan(RotationTextView owner) {
        this.owner = owner;
    }

    ColorSpan(RotationTextView owner, byte unused) {
        this(owner);
    }
}
