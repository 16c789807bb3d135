package com.nhn.android.common.image.stubs;

import com.nhn.android.common.image.autocorrection.ImageAutoCorrectionActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the closed native library libPerfectlyClearProAndroid_v5710.so behind
 * ImageAutoCorrectionActivity, as a Robolectric shadow of its native methods: a pass-through.
 * CalcImageParamI gives a parameter buffer holding the analysed size, ApplyImageParamI leaves
 * the pixels as they are and returns 0. Use with
 * {@code @Config(shadows = ShadowImageAutoCorrection.class)}.
 */
@Implements(ImageAutoCorrectionActivity.class)
public class ShadowImageAutoCorrection {

	@Implementation
	protected byte[] CalcImageParamI(int width, int height, int pixelSize, int stride, int[] pixels) {
		return new byte[] {(byte) (width >>> 8), (byte) width, (byte) (height >>> 8), (byte) height};
	}

	@Implementation
	protected int ApplyImageParamI(int width, int height, int pixelSize, int stride, int[] pixels,
			byte[] paramBuffer, float widthScale, int toneAutoRun, int toneMode, float toneCorrection,
			int clrAutoRun, int clrSaturation, int nrAutoRun, int nrSmooth, int nrJpegQuality, int nrSampling,
			int sharpAutoRun, float sharpIntensity, int sharpType, int clrBrightness, int histanalyzeMode,
			float histanalyzeLimit, int hdrAutoRun, float hdrHue, int colorcorrectionAutoRun, int reserved,
			float colorcorrectionTop, int histanalyzeForceBrightnessAutoRun, int histanalyzeForceBrightnessValue,
			int colorAutoRun) {
		return 0;
	}
}
