package com.jalrorel.game.raceillegal;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Owns GameThread's EGL display, context and window surface. EGL is touched only inside these
 * methods, never when the helper is created.
 */
public class EglHelper {

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLConfig eglConfig;
	private EGLContext eglContext;
	private EGLSurface eglSurface;

	/**
	 * Initialises the default display, chooses the first config matching configSpec and creates
	 * a context for it.
	 */
	public void start(int[] configSpec) {
		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(eglDisplay, new int[2]);

		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, new int[1]);
		eglConfig = configs[0];

		eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
	}

	/**
	 * Replaces any earlier window surface with one for holder and makes it current.
	 */
	public void createSurface(SurfaceHolder holder) {
		destroySurface();
		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);
		egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
	}

	public boolean swap() {
		return egl.eglSwapBuffers(eglDisplay, eglSurface);
	}

	/**
	 * Releases the surface, the context and the display.
	 */
	public void finish() {
		destroySurface();
		if(eglContext != null) {
			egl.eglDestroyContext(eglDisplay, eglContext);
			eglContext = null;
		}
		if(eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}

	private void destroySurface() {
		if(eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
		}
		eglSurface = null;
	}
}
