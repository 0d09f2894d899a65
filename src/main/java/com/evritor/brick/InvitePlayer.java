package com.evritor.brick;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by MainActivity.onDestroy when notifications are on: invites the player back to the
 * game. Tapping the notification opens MainActivity.
 */
public class InvitePlayer extends Service {
	public static final String CHANNEL = "brick";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notify(this, 1, "Your bricks are waiting. Come back and play!",
				new Intent(this, MainActivity.class));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts one notification whose tap starts target. Since Android 8 a notification needs a
	 * channel, so the channel is made first.
	 */
	static void notify(Context context, int id, String text, Intent target) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					"Brick Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(android.R.drawable.star_on)
				.setContentTitle("Brick Game")
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, target,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
