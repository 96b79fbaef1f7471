/*
 * Checks the arguments RIHSView.init passes to the engine, one device fact at a time. The init
 * helper creates RIHSActivity, clears the log, calls RIHSView.init on the test thread and splits
 * the logged "init ..." line on spaces. Device facts are changed through ShadowBuild, resource
 * qualifiers, display rotation, the package manager's features and the shadow's extension list.
 */
package com.jalrorel.game.raceillegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** The rules by which RIHSView.init works out what it hands to the engine. */
@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {

	/**
	 * Indexes in the split line, where 0 is the word "init"; e.g. with a phone at 480x800, index 2
	 * is 480, 6 (NPOT) is true and 15 (DEPTH) is 1.
	 */
	private static final int WIDTH = 2, HEIGHT = 3, FRAMEBUFFER = 5, NPOT = 6, TABLET = 7, CAMERA = 12, REVERT = 14, DEPTH = 15;

	@Before
	public void setUp() {
		ShadowRIHSLib.extensions = Game.PHONE;
	}

	/** Creates the activity as Android does and runs init as the game thread does; gives init's arguments. */
	private String[] init(int width, int height) {
		Robolectric.buildActivity(RIHSActivity.class).create();
		ShadowLog.clear();
		RIHSView.init(width, height);
		return Game.await("init", 0).split(" ");
	}

	private String size(int width, int height) {
		String[] args = init(width, height);
		return args[WIDTH] + "x" + args[HEIGHT];
	}

	@Test
	public void only1024x600OnTheNamedModelsBecomes1024x580() {
		ShadowBuild.setModel("KFOT");
		// On the named models a portrait 600x1024 comes out as 1024x580, 1280x800 stays, and Nexus
		// 7 keeps 1024x600.
		assertEquals("1024x580", size(600, 1024));
		assertEquals("1280x800", size(1280, 800));
		ShadowBuild.setModel("Kindle Fire HD");
		assertEquals("1024x580", size(1024, 600));
		ShadowBuild.setModel("Nexus 7");
		assertEquals("1024x600", size(1024, 600));
	}

	@Test
	public void depthBufferAndNpotFollowTheExtensions() {
		// Depth is 2 with depth32, 1 with only depth24 and 0 with neither; the limited NPOT
		// extension alone is enough to make NPOT true.
		ShadowRIHSLib.extensions = "GL_OES_depth24 GL_OES_depth32";
		assertEquals("2", init(480, 800)[DEPTH]);
		ShadowRIHSLib.extensions = "GL_OES_depth24";
		assertEquals("1", init(480, 800)[DEPTH]);
		assertEquals("false", init(480, 800)[NPOT]);
		ShadowRIHSLib.extensions = "GL_APPLE_texture_2D_limited_npot";
		String[] args = init(480, 800);
		assertEquals("0", args[DEPTH]);
		assertEquals("true", args[NPOT]);
	}

	@Test
	public void framebufferIsOffForSmallSamsungScreensAndSomeBrands() {
		// With the framebuffer extension, samsung is off at 960x540 either way round but on at
		// 1280x720, Lenovo and GSmart are off, google is on; without the extension it is off.
		ShadowRIHSLib.extensions = "GL_OES_framebuffer_object";
		ShadowBuild.setBrand("samsung");
		assertEquals("false", init(960, 540)[FRAMEBUFFER]);
		assertEquals("false", init(540, 960)[FRAMEBUFFER]);
		assertEquals("true", init(1280, 720)[FRAMEBUFFER]);
		ShadowBuild.setBrand("Lenovo");
		assertEquals("false", init(1280, 720)[FRAMEBUFFER]);
		ShadowBuild.setBrand("GSmart");
		assertEquals("false", init(1280, 720)[FRAMEBUFFER]);
		ShadowBuild.setBrand("google");
		assertEquals("true", init(960, 540)[FRAMEBUFFER]);
		ShadowRIHSLib.extensions = "";
		assertEquals("false", init(1280, 720)[FRAMEBUFFER]);
	}

	@Test
	public void cameraIsTheDevicesButNeverOnMiPad() {
		// Camera is 0 without the feature and 1 with it, but MI PAD gets 0 even with the feature.
		assertEquals("0", init(480, 800)[CAMERA]);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertEquals("1", init(480, 800)[CAMERA]);
		ShadowBuild.setModel("MI PAD");
		assertEquals("0", init(480, 800)[CAMERA]);
	}

	@Test
	public void tabletByScreenLayoutOrWideAspect() {
		// With a normal layout 700x400dp is not a tablet but 800x400dp is; a large layout is a
		// tablet at 480x640dp.
		assertEquals("false", init(480, 800)[TABLET]);
		RuntimeEnvironment.setQualifiers("w700dp-h400dp-normal");
		assertEquals("false", init(480, 800)[TABLET]);
		RuntimeEnvironment.setQualifiers("w800dp-h400dp-normal");
		assertEquals("true", init(480, 800)[TABLET]);
		RuntimeEnvironment.setQualifiers("w480dp-h640dp-large");
		assertEquals("true", init(480, 800)[TABLET]);
	}

	@Test
	public void revertWhenTheDisplaysNaturalOrientationIsLandscape() {
		// Rotation 90 on a portrait screen, or rotation 0 on a landscape screen, reports a
		// landscape natural orientation; rotation 270 on a landscape screen does not.
		assertEquals("false", init(480, 800)[REVERT]);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals("true", init(480, 800)[REVERT]);
		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		assertEquals("true", init(800, 480)[REVERT]);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		assertEquals("false", init(800, 480)[REVERT]);
	}

	@Test
	public void setupFilesAreCopiedOnTheFirstRunOrWhenUnder100Bytes() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		cache.mkdirs();
		File setup = new File(cache, "uvhk"), other = new File(cache, "edf98");
		Files.write(setup.toPath(), new byte[200]);
		init(480, 800);
		assertEquals("setup file of the tests\n", read(setup));
		assertTrue(new File(cache, "vers226").exists());

		Files.write(setup.toPath(), new byte[99]);
		Files.write(other.toPath(), new byte[100]);
		init(480, 800);
		assertEquals("setup file of the tests\n", read(setup));
		assertEquals(100, other.length());
	}

	/** A device without mounted external storage, where getExternalCacheDir gives null. */
	public static class NoExternalStorage extends RIHSActivity {
		@Override
		public File getExternalCacheDir() {
			return null;
		}
	}

	@Test
	public void withoutExternalStorageTheFilesGoToTheInternalCache() throws Exception {
		File cache = Robolectric.buildActivity(NoExternalStorage.class).create().get().getCacheDir();
		ShadowLog.clear();
		RIHSView.init(480, 800);
		// setPaths' second path is the internal cache directory in place of the external one.
		assertTrue(Game.await("setPaths", 0).endsWith(" " + cache.getPath()));
		assertEquals("setup file of the tests\n", read(new File(cache, "uvhk")));
		RIHSView.copyCache();
		Game.await("loaded 2222", 0);
		// copyCache writes its textures to that internal cache too.
		assertTrue(new File(cache, "a.pvr").exists());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
