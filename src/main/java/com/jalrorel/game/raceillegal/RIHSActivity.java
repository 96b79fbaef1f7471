package com.jalrorel.game.raceillegal;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Launcher activity: loads the native engine and shows the game's RIHSView, which runs on
 * GameThread.
 */
public class RIHSActivity extends Activity {

	static {
		System.loadLibrary("RIHS");
	}

	public static RIHSActivity mainapp;

	public static boolean IPAD = false;
	public static boolean emulator = false;
	/**
	 * True when the game was opened from a reminder notification, which carries its "NotifID".
	 */
	public static boolean givePushBonus = false;

	private RIHSView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainapp = this;

		view = new RIHSView(this);
		setContentView(view);
	}

	/**
	 * Called by RIHSView.init before it gathers the device facts.
	 */
	public void initAll() {
		givePushBonus = getIntent().getIntExtra("NotifID", 0) > 0;

		emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onDestroy() {
		if(GameThread.self != null)
			GameThread.self.exitAndWait();
		super.onDestroy();
	}
}
