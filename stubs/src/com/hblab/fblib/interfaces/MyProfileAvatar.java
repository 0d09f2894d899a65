/* Stand-in for the hblab fblib avatar interface, which can't be had here: a player's picture. */
package com.hblab.fblib.interfaces;

import android.graphics.Bitmap;

public interface MyProfileAvatar {
	Bitmap getBitMap();
}
