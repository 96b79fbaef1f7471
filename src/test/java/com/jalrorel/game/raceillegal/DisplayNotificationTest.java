/*
 * Starts DisplayNotification as a reminder alarm would, with a notification id and a language id,
 * and reads what it posted through the Robolectric NotificationManager shadow. It checks that an
 * id from one to three posts one notification that reopens the game, and that any other id posts
 * nothing, while the activity finishes either way.
 */
package com.jalrorel.game.raceillegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DisplayNotificationTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	private DisplayNotification start(int notificationID) {
		// Language 2 gives the German message expected below.
		Intent intent = new Intent(app, DisplayNotification.class).putExtra("NotifID", notificationID).putExtra("langID", 2);
		return Robolectric.buildActivity(DisplayNotification.class, intent).create().get();
	}

	@Test
	public void reminderPostsOneNotificationThatOpensTheGame() throws Exception {
		DisplayNotification activity = start(2);
		assertEquals(1, notifications.size());
		// The notification is posted under the same id it was given as NotifID.
		Notification notification = notifications.getNotification(2);
		// title is private, so reflection reads it to compare with the posted title.
		Field title = DisplayNotification.class.getDeclaredField("title");
		title.setAccessible(true);
		assertEquals(title.get(activity), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hey, Pilot, es ist Zeit, zurückzukommen und sie alle zu schlagen!",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap intent opens RIHSActivity and carries NotifID on, which is how initAll sets
		// givePushBonus.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(RIHSActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(2, tap.getIntExtra("NotifID", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anIdOutsideOneToThreePostsNothing() {
		// 4 is outside one to three.
		DisplayNotification activity = start(4);
		assertEquals(0, notifications.size());
		assertTrue(activity.isFinishing());
	}
}
