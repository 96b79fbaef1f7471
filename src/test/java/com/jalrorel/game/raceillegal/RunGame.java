/*
 * Runs the game activity under Robolectric through start at 800 by 480, one drag, a pause and
 * resume, then teardown, so the log shows what each step passed to the shadowed engine and EGL.
 */
package com.jalrorel.game.raceillegal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game the way Android does, with the stand-ins for the engine and EGL, and prints
 * what reached them: {@code mvn -B -q test -Dtest=RunGame}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

	@Test
	public void run() throws InterruptedException {
		// Robolectric then copies every android.util.Log line, those of the shadows included, to
		// standard output.
		ShadowLog.stream = System.out;
		// The RIHSLib shadow's getGLEX returns this list, so it is set before the activity starts.
		ShadowRIHSLib.extensions = Game.PHONE;

		ActivityController<RIHSActivity> controller = Robolectric.buildActivity(RIHSActivity.class);
		RIHSView view = Game.start(controller, 800, 480);
		Thread.sleep(1000);

		// All three events share one down time, forming one gesture: down at (120, 200), then move
		// and lift at (160, 210).
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 210, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, 210, 0));
		Thread.sleep(100);

		controller.pause();
		Thread.sleep(600);
		controller.resume();
		Thread.sleep(100);

		controller.get().finish();
		controller.pause().stop().destroy();
		// Runs tasks still queued on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
