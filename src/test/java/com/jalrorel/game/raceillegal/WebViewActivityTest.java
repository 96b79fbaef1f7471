/*
 * Checks WebViewActivity under Robolectric: setUp passes the page address through the static uid
 * field, builds the activity, and takes its WebView and WebViewClient so tests can call the
 * client's callbacks directly.
 */
package com.jalrorel.game.raceillegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Set into uid before each build; the first test expects it back as the last loaded URL.
	 */
	private static final String PAGE = "http://localhost/news.html";

	private WebViewActivity activity;
	private WebView web;
	private WebViewClient client;

	@Before
	public void setUp() {
		WebViewActivity.uid = PAGE;
		activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// Assumes the WebView is the first view in the activity's content frame.
		web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		client = shadowOf(web).getWebViewClient();
	}

	@Test
	public void loadsThePageWithJavaScriptAndASpinnerWhileItLoads() {
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The spinner is the first child of the WebView's first child; it starts GONE and is
		// visible only between onPageStarted and onPageFinished.
		View spinner = ((ViewGroup) web.getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, spinner.getVisibility());
		client.onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		client.onPageFinished(web, PAGE);
		assertEquals(View.GONE, spinner.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aLoadErrorClosesIt() {
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", PAGE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesItAndOtherKeysDoNot() {
		// Both keys are consumed (true), but only back finishes the activity.
		assertTrue(client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.isFinishing());
		assertTrue(client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
