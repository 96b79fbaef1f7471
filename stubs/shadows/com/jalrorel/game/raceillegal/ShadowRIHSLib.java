// Stand-in for the native engine libRIHS, which is not part of this source: a Robolectric shadow
// of RIHSLib with the natives that the Java code calls. Each call writes one android.util.Log
// line under the tag "RIHSLib": the method's name, then its arguments in order (the Context left
// out), so a run shows what reached the engine.
package com.jalrorel.game.raceillegal;

import android.content.Context;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RIHSLib.class)
public class ShadowRIHSLib {

	/** The GL extension list of the device being played; getGLEX returns it. */
	public static String extensions = "";

	private static void call(Object... words) {
		StringBuilder line = new StringBuilder();
		for(Object word : words) {
			line.append(line.length() > 0 ? " " : "").append(word);
		}
		Log.i("RIHSLib", line.toString());
	}

	@Implementation
	protected static void init(boolean emulator, int screenWidth, int screenHeight, int textureFormat, boolean framebuffer, boolean npot, boolean ipad, boolean retina, boolean vbo, boolean blendSubtract, boolean drawTexture, int camera, boolean textureLodBias, boolean revert, Context context, int depthBuffer, float density, boolean givePushBonus) {
		call("init", emulator, screenWidth, screenHeight, textureFormat, framebuffer, npot, ipad, retina, vbo, blendSubtract, drawTexture, camera, textureLodBias, revert, depthBuffer, density, givePushBonus);
	}

	@Implementation
	protected static void setPaths(String filesPath, String externalPath) {
		call("setPaths", filesPath, externalPath);
	}

	@Implementation
	protected static void loaded(int percents) {
		call("loaded", percents);
	}

	@Implementation
	protected static boolean paused(boolean paused) {
		call("paused", paused);
		return false;
	}

	@Implementation
	protected static void gameloop() {
		call("gameloop");
	}

	@Implementation
	protected static String getGLEX(Context ctx) {
		call("getGLEX");
		return extensions;
	}

	@Implementation
	protected static void touchesBegan(int pointerId, float x, float y) {
		call("touchesBegan", pointerId, x, y);
	}

	@Implementation
	protected static void touchesMoved(int pointerId, float x, float y) {
		call("touchesMoved", pointerId, x, y);
	}

	@Implementation
	protected static void touchesEnded(int pointerId, float x, float y) {
		call("touchesEnded", pointerId, x, y);
	}
}
