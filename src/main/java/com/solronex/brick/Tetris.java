/*
 * The libGDX entry point: it builds the asset manager, Resources and both screens, restores the
 * saved settings into Resources' static fields, and then starts on the loading screen. Leaderboard
 * calls go through adapters that are given a caller's listener and the device id from iFunctions.
 * On pause and dispose it releases the assets and screens.
 */
package com.solronex.brick;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.solronex.brick.leaderboard.CheckExistAdapter;
import com.solronex.brick.leaderboard.CheckExistEventListener;
import com.solronex.brick.leaderboard.GetLeaderBoardAdapter;
import com.solronex.brick.leaderboard.GetLeaderBoardEventListener;
import com.solronex.brick.leaderboard.SubmitScoreAdapter;
import com.solronex.brick.leaderboard.SubmitScoreEventListener;

import java.util.Calendar;
import java.util.Date;

public class Tetris extends Game {
	private AssetManager assetManager;
	private Resources resources;
	private GameScreen gameScreen;
	private LoadingScreen loadingScreen;
	public IFunctions iFunctions;
	/**
	 * Static, so other classes read the launch time without holding the game instance.
	 */
	public static Date onlineDate;
	public static final String googleDownLink = "https://play.google.com/store/apps/details?id=com.vstars.block";
	public static final String iconLink = "http://i.imgur.com/wsCf0xi.png";
	
	public Tetris(IFunctions iFunctions) {
		this.iFunctions = iFunctions;
	}
	
	@Override
	public void create() {
		// The null guards make create reuse existing objects if it runs again. Order matters:
		// Resources needs the asset manager, and both screens receive this game.
		if(assetManager == null) {
			assetManager = new AssetManager(iFunctions.getFileHandleResolver());
		}
		
		if(resources == null) {
			resources = new Resources(assetManager);
		}
		
		if(gameScreen == null) {
			gameScreen = new GameScreen(this);
		}

		if(loadingScreen == null) {
			loadingScreen = new LoadingScreen(this);
		}
		
		// Back-key presses reach the app's input handling instead of closing it.
		Gdx.input.setCatchBackKey(true);
		onlineDate = Calendar.getInstance().getTime();
		Preferences preferences = Gdx.app.getPreferences("Tetriz");
		// Each setting defaults to 1 when no value has been saved. These are the keys that
		// SettingFrame writes, so a change there takes effect here on the next launch.
		Resources.sound = preferences.getInteger("sound", 1);
		Resources.music = preferences.getInteger("music", 1);	
		Resources.notification = preferences.getInteger("notification", 1);
		Resources.touchBut = preferences.getInteger("touchbut", 1);
		Resources.ads = preferences.getInteger("ads", 1);
		// The stored key is "helps", and it defaults to 3 rather than 1.
		Resources.help = preferences.getInteger("helps", 3);
		
		// The screen is set last so that the saved settings are in Resources before any screen
		// code runs.
		this.setScreen(loadingScreen);
	}
	
	public void checkExist(CheckExistEventListener listener){
		CheckExistAdapter checkExistAdapter = new CheckExistAdapter(listener);	
		checkExistAdapter.checkExist(iFunctions.getAndroidId(), "1");
	}
	
	public void submitScore(SubmitScoreEventListener listener, int score, String name){
		SubmitScoreAdapter submitScoreAdapter = new SubmitScoreAdapter(listener);
		// The score is sent as text, so 1250 becomes "1250".
		submitScoreAdapter.submitScore(iFunctions.getAndroidId(), "1", "" + score, name, "1");
	}
	
	public void getLeaderBoard(GetLeaderBoardEventListener listener){
		GetLeaderBoardAdapter getLeaderBoardAdapter = new GetLeaderBoardAdapter(listener);
		getLeaderBoardAdapter.getLeaderBoard("1", iFunctions.getAndroidId());
	}
	
	@Override
	public void pause() {
		super.pause();
		Resources.dispose();
	}

	@Override
	public void dispose() {
		// The shared asset manager is released first, then each screen, then Resources.
		assetManager.dispose();
		gameScreen.dispose();
		loadingScreen.dispose();
		Resources.dispose();
	}

	public Resources getResources() {
		return resources;
	}
	public AssetManager getManager() {
		return assetManager;
	}
	
	public LoadingScreen getLoadingScreen() {
		return loadingScreen;
	}

	public Screen getGameScreen() {
		return gameScreen;
	}
}
