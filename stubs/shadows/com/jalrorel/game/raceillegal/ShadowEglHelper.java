// Stand-in for the device's EGL (GPU driver), which Robolectric cannot load: a Robolectric
// shadow of EglHelper whose methods write their call to android.util.Log under the tag "EGL";
// every swap succeeds.
package com.jalrorel.game.raceillegal;

import android.util.Log;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(EglHelper.class)
public class ShadowEglHelper {

	@Implementation
	protected void start(int[] configSpec) {
		Log.i("EGL", "start " + Arrays.toString(configSpec));
	}

	@Implementation
	protected void createSurface(SurfaceHolder holder) {
		Log.i("EGL", "createSurface");
	}

	@Implementation
	protected boolean swap() {
		Log.i("EGL", "swap");
		return true;
	}

	@Implementation
	protected void finish() {
		Log.i("EGL", "finish");
	}
}
