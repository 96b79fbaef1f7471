/*
 * Posts one local notification and then closes itself at once, so the activity never shows a
 * screen. It reads "NotifID" and "langID" from the launching intent's extras. It picks the text
 * from the message table, with langID choosing the row and NotifID choosing the column. Tapping
 * the notification opens RIHSActivity, which receives the same "NotifID" as an extra. Ids outside
 * 1 to 3 post nothing.
 */
package com.jalrorel.game.raceillegal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DisplayNotification extends Activity {

	/**
	 * Used both as the ticker text and as the notification's content title.
	 */
	private final String title = "Race Illegal: High Speed 3D";
	/**
	 * Each row is a language, indexed by langID, and each column is a message indexed by
	 * notificationID - 1. Every row has three entries to match ids 1 to 3. There are ten rows, so
	 * langID must lie in 0 to 9. Rows 0, 8 and 9 hold the same English text.
	 */
	private final String[][] message = {
	                                        {
											"Come back and take your reward!",
											"Hey racer, it's time to come back and beat them all!",
											"Surprise! Come back and find out!"
											},
	                                        {
											"Скорее получи свою награду!", //Russian
											"Эй, пилот! Пора вернуться и обогнать всех, наконец!",
											"Сюрприз! Стоит вернуться и получить его!"
											},
											{
											"Komm zurück und hole Deine Auszeichnung!", //German
											"Hey, Pilot, es ist Zeit, zurückzukommen und sie alle zu schlagen!",
											"Überraschung! Komm zurück und finde es heraus!"
											},
											{
											"Venez récupérer votre récompense!", //French
											"Hey pilote, il est temps de revenir faire la course!",
											"Une surprise à récupérer!"
											},
											{
											"Torna e prendi la tua ricompensa!", //Italian
											"Ehi corridore, è tempo di tornare e batterli tutti!",
											"Sopresa! Torna e scoprine di più!"
											},
											{
											"¡Vuelve y consigue tu recompensa!", //Spanish
											"¡Eh corredor! ¡Es hora de volver y vencerles a todos!",
											"¡Sorpresa! ¡Vuelve y averigua qué es!"
											},
											{
											"Przyjdź z powrotem by odebrać nagrodę ", //Polish
											"Hej kierowco, czas byś powrócił i wszystkich zniszczył",
											"Niespodzianka! Wróć i zerknij o co chodzi"
	                                        },
											{
											"Volta e recebe a tua recompensa!", //Portuguese
											"Ei piloto, está na hora de voltares e vencê-los a todos!",
											"Surpresa! Volta e descobre!"
											},
											{
											"Come back and take your reward!",
											"Hey racer, it's time to come back and beat them all!",
											"Surprise! Come back and find out!"
											},
											{
											"Come back and take your reward!",
											"Hey racer, it's time to come back and beat them all!",
											"Surprise! Come back and find out!"
											}

	                                    };

	public DisplayNotification(){
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		// These defaults apply only when the intent has no extras at all. If extras exist but a
		// key is missing, Bundle.getInt gives 0. A missing "NotifID" therefore ends at the range
		// check below.
		int     langID          = 1;
		int     notificationID  = 1;
		Bundle  bundle          = getIntent().getExtras();
		if(bundle != null){
			notificationID  = bundle.getInt("NotifID");
			langID          = bundle.getInt("langID");
		}
		Log.v("asd", "asd display:"+notificationID+" lang:"+langID);
		// For example, id 0 from a missing key, or id 4, finishes without posting anything.
		if(notificationID < 1 || notificationID > 3){
			finish();
			return;
		}
		Intent notificationIntent = new Intent(getApplicationContext(), RIHSActivity.class);
		notificationIntent.putExtra("NotifID",notificationID);

		// The request code is the notification id, so ids 1, 2 and 3 each keep their own
		// PendingIntent with their own "NotifID" extra, rather than matching one another.
		PendingIntent contentIntent = PendingIntent.getActivity(this,notificationID,
		                                                        notificationIntent,PendingIntent.FLAG_IMMUTABLE);

		if(contentIntent != null){
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification       = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(title)
			                                  .setWhen(System.currentTimeMillis()).setContentTitle(title)
			                                  .setContentText(message[langID][notificationID - 1]).setContentIntent(contentIntent).build();
			// Every default: sound, vibration and lights.
			notification.defaults           |= Notification.DEFAULT_ALL;
			// Removes the notification from the shade once the user taps it.
			notification.flags              |= Notification.FLAG_AUTO_CANCEL;
			// Posting with the same id again replaces the earlier notification for that id rather
			// than adding a second one.
			nm.notify(notificationID, notification);
		}
		// Reached on every path, including when no PendingIntent was returned.
		finish();
	}
}
