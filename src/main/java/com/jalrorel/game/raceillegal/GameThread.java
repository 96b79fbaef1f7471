/*
 * Runs the game on its own thread, owning the EGL context and driving the native frame loop.
 * UI-thread callbacks for pause, resume, surface, focus, size and queued events only change flags
 * or the queue under this object's monitor, then wake the thread. Each pass of run() drains the
 * queue and waits while paused, surfaceless or unfocused. It then rebuilds the EGL surface if one
 * was signalled and initialises the view once. Finally it runs a native frame and swaps buffers.
 * The first onResume starts the thread, and exitAndWait ends it; when run() returns, the activity
 * is finished.
 */
package com.jalrorel.game.raceillegal;

import android.app.Activity;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;

public class GameThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private EglHelper eglHelper;

	private boolean isActive = true;
	private boolean isPaused = false;
	private boolean hasSurface = false;
	private boolean needCreateEglSurface = false;
	private boolean hasFocus = false;
	private boolean sizeChanged;
	private ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

	private long startTime = 0;

	private int surfaceWidth;
	private int surfaceHeight;

	private Activity activity;

	/**
	 * Points at the newest instance from construction until run() ends, when it is cleared.
	 */
	public static GameThread self;

	GameThread(Activity activity) {
		this.activity = activity;
		self = this;
	}

	@Override
	public void run() {

		eglHelper = new EglHelper();
		// Requests an RGB 5-6-5 colour buffer with no alpha and a 16-bit depth buffer.
		eglHelper.start(new int []{
			EGL10.EGL_RED_SIZE, 5,
			EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_ALPHA_SIZE, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_NONE });
        needCreateEglSurface = true;

		boolean isInitialized = false;
		while(isActive) {
			boolean isRenderingLost = false;
			int width = 0;
			int height = 0;
			boolean createEglSurface = false;
			try {
				synchronized (this) {
					// Events run while the lock is held, so a slow runnable also blocks every
					// UI-thread callback waiting on this monitor.
					while(eventQueue.size() > 0) {
						Runnable runnable = eventQueue.remove(0);
						if(runnable != null) {
							runnable.run();
						}
					}
					// The native side is told it is paused only after initialisation.
					// isRenderingLost then makes sure paused(false) is sent after the wait.
					if(needToWait()) {
						if(isInitialized) {
							RIHSLib.paused(true);
							isRenderingLost = true;
						}
						while(isActive && needToWait()) {
							// The 500 ms timeout means that, once initialised, the game still
							// advances about twice a second while waiting. swapBuffers refuses to
							// swap while paused or surfaceless.
							wait(500);
							if(isInitialized && isActive) {
								gameloop();
							}
						}
					}
					if(!isActive) {
						break;
					}
					width = surfaceWidth;
					height = surfaceHeight;
					sizeChanged = false;
					// Taken under the lock, so a surfaceCreated meanwhile is kept for the next pass.
					createEglSurface = needCreateEglSurface;
					needCreateEglSurface = false;
				}
			} catch (InterruptedException e) {
			}

            if (createEglSurface) {
                // Done outside the lock so that UI callbacks are not blocked while EGL creates the
                // surface.
                eglHelper.createSurface(surfaceHolder);
                if (!isInitialized) {
                	// Runs only once, with the size read under the lock. If it fails, the loop
                	// stops and the activity is finished below.
                	if (RIHSView.init(width, height)) {
                		isInitialized = true;
                	} else { // Error initialization
                		isActive = false;
                		break;
                	}
                }
            }

			if(isInitialized) {
				if(isRenderingLost) {
					RIHSLib.paused(false);
				}
				if(isActive) {
					gameloop();
				}
			}
		}
		eglHelper.finish();
		self = null;
		// Activity.finish is posted to the UI thread rather than called from this thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * Also called from the wait loop. For example, if the last frame started 5 ms ago, this sleeps
	 * 12 ms, which caps the rate near 1000/17 ≈ 59 frames per second. A negative difference, from
	 * the clock moving back, skips the sleep.
	 */
	public void gameloop() {
		// keep each frame at least 17 ms long
		long frameDiff = System.currentTimeMillis() - startTime;
		if(frameDiff >= 0 && frameDiff < 17) {
			try {
				Thread.sleep(17 - frameDiff);
			} catch (InterruptedException e) {
			}
		}
		startTime = System.currentTimeMillis();
		RIHSLib.gameloop();
		swapBuffers();
	}

	private boolean needToWait() {
		return isPaused || !hasSurface || !hasFocus;
	}

	public void setActivity(Activity activity) {
		synchronized (this) {
			this.activity = activity;
		}
	}

	public void onPause() {
		synchronized (this) {
			isPaused = true;
		}
	}

	/**
	 * Thread.start may run only once, so later resumes just clear the pause and wake the waiting
	 * loop.
	 */
	public void onResume() {
		synchronized (this) {
			if(!isAlive()) {
				start();
			} else {
				isPaused = false;
				notify();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			this.surfaceHolder = holder;
			hasSurface = true;
			needCreateEglSurface = true;
			notify();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			hasSurface = false;
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		synchronized (this) {
			this.hasFocus = hasFocus;
			if(hasFocus) {
				notify();
			}
		}
	}

	public void onSizeChanged(int w, int h) {
		synchronized (this) {
			surfaceWidth = w;
			surfaceHeight = h;
			sizeChanged = true;
		}
	}

	/**
	 * Returns false without swapping while there is no surface or the thread is paused.
	 */
	public boolean swapBuffers() {
		synchronized (this) {
			if (hasSurface && !isPaused) {
				return eglHelper.swap();
			} else {
				return false;
			}
		}
	}

	/**
	 * Must not be called from this thread itself, since join would then wait forever. An interrupt
	 * during the join is re-asserted on the caller.
	 */
	public void exitAndWait() {
		synchronized (this) {
			isActive = false;
			notify();
		}
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void queueEvent(Runnable r) {
		synchronized (this) {
			eventQueue.add(r);
		}
	}
}
