/*
 * Runs RIHSActivity end to end under Robolectric with a real GameThread. The engine's calls are
 * read from log entries under "RIHSLib", and Game.await polls for them because frames come from
 * another thread. setUp clears the log and gives the shadow a phone's extension list. tearDown
 * stops any thread still in GameThread.self, so no test inherits one.
 */
package com.jalrorel.game.raceillegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private ActivityController<RIHSActivity> controller;

	@Before
	public void setUp() {
		ShadowLog.clear();
		ShadowRIHSLib.extensions = Game.PHONE;
	}

	@After
	public void tearDown() {
		if(GameThread.self != null)
			GameThread.self.exitAndWait();
	}

	private RIHSView start(Intent intent) {
		controller = Robolectric.buildActivity(RIHSActivity.class, intent);
		RIHSView view = Game.start(controller, 480, 800);
		// Waiting for the first frame means setup is done and later indexes stay put.
		Game.await("gameloop", 0);
		return view;
	}

	/** The engine's calls after the first {@code before}, less the frames. */
	private static List<String> callsBesideFrames(int before) {
		List<String> calls = Game.calls();
		calls = calls.subList(before, calls.size());
		// subList is a view, so removeIf also empties frames from the fresh list Game.calls built;
		// frames are dropped because they can fall between any two other calls.
		calls.removeIf(call -> call.equals("gameloop"));
		return calls;
	}

	@Test
	public void launchSetsPathsThenInitsTheEngineAndRunsFrames() throws Exception {
		start(null);
		Context app = RuntimeEnvironment.getApplication();
		List<String> calls = Game.calls();
		// init > 0 makes sure a call comes before init, so calls.get(init - 1) is in range.
		int init = calls.indexOf("init false 480 800 0 false true false false true false false 0 false false 1 1.0 false");
		assertTrue(calls.toString(), init > 0);
		assertEquals("setPaths " + app.getDir("rihsrms", Context.MODE_PRIVATE) + " " + app.getExternalCacheDir(), calls.get(init - 1));
		assertEquals("gameloop", calls.get(init + 1));

		long begin = System.currentTimeMillis();
		int frames = Game.calls().size();
		Thread.sleep(500);
		frames = Game.calls().size() - frames;
		// The upper bound allows one frame per 17 ms plus two; e.g. 510 ms gives 510 / 17 + 2 = 32
		// frames at most, with at least two.
		assertTrue("frames: " + frames, frames >= 2 && frames <= (System.currentTimeMillis() - begin) / 17 + 2);
	}

	@Test
	public void pauseIdlesTheEngineAndResumeRunsFramesAgain() {
		start(null);
		controller.pause();
		Game.await("paused true", 0);
		// The resume is searched for only after this index, so the earlier "paused true" cannot
		// match.
		int paused = Game.calls().indexOf("paused true");
		controller.resume();
		Game.await("paused false", paused);
		Game.await("gameloop", Game.calls().indexOf("paused false"));
	}

	@Test
	public void touchesReachTheEngineWithPointerIdsAndWholePixels() {
		RIHSView view = start(null);
		int before = Game.calls().size();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 3;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10.7f;
		at[0].y = 20.2f;
		at[1].x = 300.5f;
		at[1].y = 400.9f;
		// Shifting 1 into the pointer-index bits marks the second pointer, index 1, as the one
		// going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP };
		int[] pointers = { 1, 2, 2, 2, 1 };
		for(int i = 0; i < actions.length; i++) {
			// The ids are 0 and 3. The expected whole numbers show truncation, not rounding: 10.7
			// becomes 10.0 and 400.9 becomes 400.0.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], pointers[i], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		Game.await("touchesEnded 0", before);
		List<String> calls = callsBesideFrames(before);
		// The move reports both pointers, and the pointer-up ends only pointer 3, before the final
		// up ends pointer 0.
		assertEquals(List.of("touchesBegan 0 10.0 20.0", "touchesBegan 3 300.0 400.0", "touchesMoved 0 10.0 20.0",
				"touchesMoved 3 300.0 400.0", "touchesEnded 3 300.0 400.0", "touchesEnded 0 10.0 20.0"), calls);
	}

	@Test
	public void copyCacheCopiesTheAtiFolderAndReportsProgress() throws Exception {
		start(null);
		int before = Game.calls().size();
		RIHSView.copyCache();
		Game.await("loaded 2222", before);
		List<String> calls = callsBesideFrames(before);
		// Progress comes as 50 and 100 and ends with 2222.
		assertEquals(List.of("loaded 50", "loaded 100", "loaded 2222"), calls);
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		assertEquals("second texture of the tests\n", new String(Files.readAllBytes(new File(cache, "b.pvr").toPath())));
	}

	@Test
	public void copyCacheWithoutEtc1CopiesNothing() throws Exception {
		java.lang.reflect.Field textureformat = RIHSView.class.getDeclaredField("textureformat");
		textureformat.setAccessible(true);
		// Sets the static textureformat to -1 and takes ETC1 off the extensions; copyCache then
		// ends with "loaded 3333" and copies no a.pvr.
		textureformat.setInt(null, -1);
		ShadowRIHSLib.extensions = "GL_OES_depth24";
		start(null);
		int before = Game.calls().size();
		RIHSView.copyCache();
		Game.await("loaded", before);
		assertTrue(Game.calls().contains("loaded 3333"));
		assertFalse(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "a.pvr").exists());
	}

	@Test
	public void launchFromTheReminderGivesThePushBonus() {
		start(new Intent(RuntimeEnvironment.getApplication(), RIHSActivity.class).putExtra("NotifID", 2));
		// The last init argument is the push bonus, true here because NotifID 2 is above zero.
		assertTrue(Game.await("init", 0).endsWith(" true"));
	}

	/**
	 * The timeout stops the test if exitAndWait never returns.
	 */
	@Test(timeout = 10000)
	public void finishingEndsTheGameThreadAndReleasesEgl() {
		start(null);
		GameThread thread = GameThread.self;
		// finish, pause and destroy run in the order Android uses; onDestroy's exitAndWait clears
		// GameThread.self and ends the thread, and "finish" must be the last EGL log.
		controller.get().finish();
		controller.pause();
		Game.await("paused true", 0);
		controller.stop().destroy();
		assertNull(GameThread.self);
		assertFalse(thread.isAlive());
		List<ShadowLog.LogItem> egl = ShadowLog.getLogsForTag("EGL");
		assertEquals("finish", egl.get(egl.size() - 1).msg);
		// Runs pending main-looper work before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}
}
