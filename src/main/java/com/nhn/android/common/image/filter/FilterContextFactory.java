/*
 * Creates the OpenGL ES 2 rendering context for LiveFilterView and logs any pending EGL errors
 * before and after creation. When the context is destroyed, it releases the shared filter library
 * first and then destroys the context.
 */
package com.nhn.android.common.image.filter;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class FilterContextFactory implements GLSurfaceView.EGLContextFactory {
	/**************************************************************************
	 * Description: EGL Context 설정 클래스
	 ************************************************************************/

	FilterContextFactory() {
	}

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig eglConfig) {
		Log.i(LiveFilterView.TAG, "creating OpenGL ES 2.0 context");
		checkEglError("Before eglCreateContext", egl);

		int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
				EGL10.EGL_NONE };

		EGLContext context = egl.eglCreateContext(display, eglConfig,
				EGL10.EGL_NO_CONTEXT, attrib_list);
		checkEglError("After eglCreateContext", egl);
		
		return context;
	}

	/**
	 * Loops until EGL reports success, so every queued error is logged in hex, not just the
	 * latest.
	 */
	private void checkEglError(String prompt, EGL10 egl) {
		int error;

		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(LiveFilterView.TAG,
					String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) {
		Log.i(LiveFilterView.TAG, "destroyContext");
		// Runs before eglDestroyContext, so the control thread stops and the native release
		// happens while the context still exists. The static filterLib also becomes null, which
		// turns later view callbacks into no-ops.
		LiveFilterView.releaseFilter();
		egl.eglDestroyContext(display, context);
	}
}
