/*
 * Picks the EGL configuration for the filter view. It first asks EGL how many configs meet the
 * minimum spec: 4 bits per colour channel and ES2 renderable. It then fetches those configs and
 * returns the first one whose red, green, blue and alpha sizes are exactly 5, 6, 5 and 0. It
 * throws if nothing meets the spec and returns null if nothing matches exactly.
 */
package com.nhn.android.common.image.filter;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class FilterConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**************************************************************************
	 * Description: EGL Config 설정 클래스
	 *************************************************************************/

	private static int[] sConfigSpec = new int[9];
	static {
		// Attribute and value pairs ending in EGL_NONE; EGL treats the sizes as minimums, so 8-bit
		// configs are also counted here.
		sConfigSpec[0] = 12324; // EGL_RED_SIZE
		sConfigSpec[1] = 4;
		sConfigSpec[2] = 12323; // EGL_GREEN_SIZE
		sConfigSpec[3] = 4;
		sConfigSpec[4] = 12322; // EGL_BLUE_SIZE
		sConfigSpec[5] = 4;
		sConfigSpec[6] = 12352; // EGL_RENDERABLE_TYPE
		sConfigSpec[7] = 4; // EGL_OPENGL_ES2_BIT for glesv2
		sConfigSpec[8] = 12344; // EGL_NONE
	}

	private int[] mValue = new int[1];
	/**
	 * Colour targets are compared for equality in chooseMatchingConfig; depth and stencil are only
	 * lower bounds.
	 */
	protected int mRedSize = 5;
	protected int mGreenSize = 6;
	protected int mBlueSize = 5;
	protected int mAlphaSize = 0;
	protected int mDepthSize = 0;
	protected int mStencilSize = 0;

	public FilterConfigChooser() {
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] numConfig = new int[1];

		// With a null array, this call only stores the number of matching configs in numConfig.
		egl.eglChooseConfig(display, sConfigSpec, null, 0, numConfig);
		int nConfig = numConfig[0];

		if (nConfig <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		} else {
			EGLConfig[] configs = new EGLConfig[nConfig];
			egl.eglChooseConfig(display, sConfigSpec, configs, nConfig,
					numConfig);
			return chooseMatchingConfig(egl, display, configs);
		}
	}

	private EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		EGLConfig[] arr = configs;
		int i_arr = configs.length;

		for (int i_configs = 0; i_configs < i_arr; ++i_configs) {
			EGLConfig config;
			int d, s, r, g, b, a;

			config = arr[i_configs];
			d = getConfigAttrib(egl, display, config, 12325);
			s = getConfigAttrib(egl, display, config, 12326);
			if (d >= mDepthSize && s >= mStencilSize) {
				r = getConfigAttrib(egl, display, config, 12324);
				g = getConfigAttrib(egl, display, config, 12323);
				b = getConfigAttrib(egl, display, config, 12322);
				a = getConfigAttrib(egl, display, config, 12321);

				int mRedSize = r;
				int mGreenSize = g;
				int mBlueSize = b;
				int mAlphaSize = a;

				if (mRedSize == this.mRedSize && mGreenSize == this.mGreenSize
						&& mBlueSize == this.mBlueSize
						&& mAlphaSize == this.mAlphaSize) {
					return config;
				}
			}
		}

		return null;
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute) {
		// A failed query yields 0. That still passes the zero depth and stencil minimums and even
		// matches the alpha target of 0, but fails the red, green and blue checks.
		return egl.eglGetConfigAttrib(display, config, attribute, this.mValue) ? this.mValue[0]
				: 0;
	}
}
