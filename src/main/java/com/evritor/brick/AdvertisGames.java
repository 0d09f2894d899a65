package com.evritor.brick;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.badlogic.gdx.utils.JsonReader;
import com.solronex.brick.leaderboard.GetAdAdapter;
import com.solronex.brick.leaderboard.GetAdEventListener;

/**
 * Started by MainActivity.onDestroy when notifications are on: asks the server for the ad config
 * and, on success, posts a notification whose tap opens the config's link.
 */
public class AdvertisGames extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new GetAdAdapter(new GetAdEventListener() {

			@Override
			public void onGetAdEventSuccess(String resultString) {
				String link = new JsonReader().parse(resultString).getString("link", "");
				if (link.length() > 0) {
					InvitePlayer.notify(AdvertisGames.this, 2, "A new game for you: tap to see it.",
							new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			}

			@Override
			public void onGetAdEventFailure(String resultString) {
			}
		}).getAd(getPackageName());
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
