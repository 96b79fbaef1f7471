package com.jalrorel.game.raceillegal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/** Does Android's part of a game's start, and reads what reached the engine. */
final class Game {

	/** A phone's GL extensions: ETC1, depth24, vertex buffer objects and NPOT. */
	static final String PHONE = "GL_OES_compressed_ETC1_RGB8_texture GL_OES_depth24 GL_OES_vertex_buffer_object GL_OES_texture_npot";

	/** Sets the activity up, creates its surface with this size and gives the window focus. */
	static RIHSView start(ActivityController<RIHSActivity> controller, int width, int height) {
		controller.setup();
		RIHSView view = (RIHSView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for(SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGB_565, width, height);
		controller.windowFocusChanged(true);
		return view;
	}

	/** The engine's calls so far, one line each: the name, then the arguments. */
	static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("RIHSLib")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Waits up to five seconds for a call that starts with this text, after the first {@code after} calls. */
	static String await(String start, int after) {
		for(int tries = 0; tries < 500; tries++) {
			List<String> calls = calls();
			for(int i = after; i < calls.size(); i++) {
				if(calls.get(i).startsWith(start)) {
					return calls.get(i);
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("no call " + start);
		return null;
	}
}
