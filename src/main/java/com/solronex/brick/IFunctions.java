/*
 * Declares the platform services the shared game code calls into: ads, toasts, confirm dialogs,
 * connectivity, exit, tracking, leaderboards, social login, posting, invitations and screenshots.
 * Most actions report their outcome through Runnable callbacks, one for each outcome such as
 * success, cancel or error. GameScreen uses the dialog, toast, connectivity, ad, package-name and
 * exit calls, and LoadingScreen shows the ad view when it appears.
 */
package com.solronex.brick;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;

public interface IFunctions {
	public void callToExit();

	public void inviteFriends(String message, String data, String object,
			Runnable success, Runnable cancel, Runnable error, Runnable action);
	public void buyNoAds(Runnable success,Runnable cancel,Runnable error);
	public void showToast(String text);

	public void fetchScoreboard(Runnable success, Runnable cancel,
			Runnable error, Runnable action);
	public void showAdView();
	public void hideAdView();
	public void showMixedAd();
	public boolean isHandlingOnFacebook();
	public void logout();
	public ArrayList<ScoreboardObject> getFaceLeaderBoards();
	public ArrayList<String> getAcceptedInvitations();
	public FileHandleResolver getFileHandleResolver();
	/**
	 * GameScreen.submitScore passes its submission chain as yes and an empty runnable as no.
	 */
	public void createDialog(String text, Runnable yes, Runnable no);
	/**
	 * Checked before any network request in the score submission flow.
	 */
	public boolean isInternet();
	public String getAndroidId();
	public void linkWeb(String link);
	public void track(String category, String action, String label, long value);
	public String getPackageName();
	public void getAdmobCallback(String data);
	public void loadInterstitial();
	public void displayInterstitial();
	public void connectToFace(Runnable success,Runnable error,Runnable cancel,Runnable action);
	public boolean isLoggined();
	public void postScoreToFace(int score,Runnable success,Runnable error,Runnable cancel,Runnable action);
	public void postWallDialog(String caption,String description,String link,String imageLink,String name,Runnable success,Runnable error,Runnable cancel,Runnable action);
	public HashMap<String,ITexture> getImageProfiles();
	public Texture getScreenShots(Pixmap screen);
	public void postImageToWall(String message,String link,Pixmap pixmap,Runnable success,Runnable error,Runnable cancel,Runnable action);
	public void showWaitingDialog();
	public void hideWaitingDialog();
}
