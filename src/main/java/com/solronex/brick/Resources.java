/*
 * Queues the game's textures, fonts and audio on a caller-supplied AssetManager, and keeps the
 * player's saved game, best score and on/off settings. A game snapshot goes into one Preferences
 * store as separate keys, with a "save" flag that says whether the snapshot is current. Three ad
 * images are downloaded on background threads, each cached in a static TextureRegion until dispose
 * clears it. The instance methods share the store and the manager, while the settings flags and
 * downloaded images are static and shared by the whole process. The class must be created after
 * the backend sets up Gdx.app and Gdx.files, because field initializers call both.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.solronex.brick.objects.Element;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Resources {
	/**
	 * These two values match the encoding of the flag fields below, where 1 means on and 0 means
	 * off.
	 */
	public static int AUDIO_ON = 1;
	public static int AUDIO_OFF = 0;
	
	
	/**
	 * These static flags are shared process-wide and are not stored by this class. Each is* method
	 * tests for exactly 1, so any other value, not only 0, reads as off.
	 */
	public static int music = 1;
	public static int sound = 1;
	public static int notification = 1;
	public static int touchBut = 1;
	public static int ads = 1;
	public static int help = 0;
	
	/**
	 * Each path is the key the AssetManager is asked for later. The string passed to get must
	 * match the one queued here exactly, including folder spaces and file extension.
	 */
	public static String GameBG = "game play/GameBG.png";
	public static String Clock = "game play/Clock.png";
	public static String SaveMe = "game play/SaveMe.png";
	public static String OverBG = "game over/OverBG.png";
	
	public static String PauseBG = "pause/PauseBG.png";
	
	public static String Exit_0 = "pause/Exit_0.png";
	public static String Exit_1 = "pause/Exit_1.png";
	public static String Resume_0 = "pause/Resume_0.png";
	public static String Resume_1 = "pause/Resume_1.png";
	
	public static String Close_0 = "leader board/Close_0.png";
	public static String Close_1 = "leader board/Close_1.png";
	//main menu
	public static String Logo = "main menu/Logo.png";
	public static String MenuBG = "main menu/MenuBG.jpg";
	public static String _2014 = "main menu/2014.png";
	
	public static String Play_0 = "main menu/Play_0.png";
	public static String Play_1 = "main menu/Play_1.png";
	
	public static String Leader_0 = "main menu/Leaderboard_0.png";
	public static String Leader_1 = "main menu/Leaderboard_1.png";
	
	public static String Share_0 = "main menu/Share_0.png";
	public static String Share_1 = "main menu/Share_1.png";
	
	public static String Receive = "main menu/Receive.png";
	public static String InfoLine = "main menu/InfoLine.png";
	public static String PopUp =  "main menu/PopUp.png";
	public static String Close = "main menu/Close.png";
	public static String facebook = "main menu/facebook.png";
	
	/**
	 * The extensions differ between entries (T7 is .png, the rest .jpg), so each constant must
	 * match its file on disk.
	 */
	public static String T1 =  "tetris/T1.jpg";
	public static String T2 =  "tetris/T2.jpg";
	public static String T3 =  "tetris/T3.jpg";
	public static String T4 =  "tetris/T4.jpg";
	public static String T5 =  "tetris/T5.jpg";
	public static String T6 =  "tetris/T6.jpg";
	public static String T7 =  "tetris/T7.png";
	public static String T8 =  "tetris/T8.jpg";
	public static String T9 =  "tetris/T9.jpg";
	public static String T10 =  "tetris/T10.jpg";
	public static String T11 =  "tetris/T11.jpg";
	
	public static String HEART =  "game play/Heart.png";
	
	public static String Circle = "main menu/Circle.png";
	
	public static String TAP_0 = "main menu/Tap_0.png";
	public static String TAP_1 = "main menu/Tap_1.png";
	
	public static String TOUCH_DRAG_0 = "main menu/TouchDrag_0.png";
	public static String TOUCH_DRAG_1 = "main menu/TouchDrag_1.png";
	
	public static String TOUCH_BUT_0 = "main menu/TouchBut_0.png";
	public static String TOUCH_BUT_1 = "main menu/TouchBut_1.png";
	
	public static String ChangeName_0 = "leader board/ChangeName_0.png";
	public static String ChangeName_1 = "leader board/ChangeName_1.png";
	
	public static String font = "data/ItemFont.fnt";
	public static String score_font = "game play/Score.fnt";
	
	public static String level_line_font = "game play/Level_Line.fnt";
	
	public static String top_player = "leader board/Top Player.png";
	
	public static String board_font = "leader board/Board.fnt";
	public static String name_font = "leader board/Name.fnt";
		
	public static String ENTER_NAME = "leader board/Enter Name.png";
	public static String OK_0 = "leader board/Ok_0.png";
	public static String OK_1 = "leader board/Ok_1.png";
	public static String POST_0 = "leader board/Post_0.png";
	public static String POST_1 = "leader board/Post_1.png";
	
	public static String GRASS = "game play/Grass.png";
	public static String ScoreFrame = "game play/ScoreFrame.png";
	public static String LevelFrame = "game play/LevelFrame.png";
	public static String Bound1 = "game play/Bound1.png";
	public static String Bound5 = "game play/Bound5.png";
	public static String Champion = "game play/Champion.png";
	
	/**
	 * THEME and INGAME are queued as Music. The rest, including OVER although it is an .mp3, are
	 * queued as Sound, which libGDX decodes fully into memory instead of streaming.
	 */
	public static String CLICK = "audio/click.ogg";
	public static String ROTATE = "audio/rotate.ogg";
	public static String THEME = "audio/theme.mp3";
	public static String OVER = "audio/over.mp3";
	public static String EAT = "audio/eat.ogg";
	public static String COLLISION = "audio/collision.ogg";
	public static String INGAME = "audio/ingame.mp3";
	public static String READY = "audio/ready.ogg";
	//Font
	public static String default_font = "data/font.fnt";
	
	public static String LEFT_0 = "game play/Left_0.png";
	public static String LEFT_1 = "game play/Left_1.png";
	public static String RIGHT_0 = "game play/Right_0.png";
	public static String RIGHT_1 = "game play/Right_1.png";
	public static String DOWN_0 = "game play/Down_0.png";
	public static String DOWN_1 = "game play/Down_1.png";
	public static String ROTATE_0 = "game play/Rotate_0.png";
	public static String ROTATE_1 = "game play/Rotate_1.png";
	public static String QUIT_0 = "game play/Pause_0.png";
	public static String QUIT_1 = "game play/Pause_1.png";
	
	public static String LOAD = "game play/Loading.png";
	
	//BUTTON
	public static String slogan_font = "main menu/SloganFont.fnt";
	public static String NOTI_0 = "main menu/Notification_0.png";
	public static String NOTI_1 = "main menu/Notification_1.png";
	public static String SOUND_0 = "main menu/Sound_0.png";
	public static String SOUND_1 = "main menu/Sound_1.png";
	public static String MUSIC_0 = "main menu/Music_0.png";
	public static String MUSIC_1 = "main menu/Music_1.png";
	public static String SETTING_BG = "main menu/SettingFrame.png"; 
	public static String SETTING_0 = "main menu/Setting_0.png"; 
	public static String SETTING_1 = "main menu/Setting_1.png"; 
	
	//social
	public static String GLOBAL_0 = "leader board/Global_0.png";
	public static String GLOBAL_1 = "leader board/Global_1.png";
	public static String FRIENDS_0 = "leader board/Friends_0.png";
	public static String FRIENDS_1 = "leader board/Friends_1.png";
	public static String FCONNECT_0 = "leader board/FConnect_0.png"; 
	public static String FCONNECT_1 = "leader board/FConnect_1.png"; 
	public static String TAKEPHOTO_0 = "leader board/TakePhoto_0.png";
	public static String TAKEPHOTO_1 = "leader board/TakePhoto_1.png";
	public static String LOGIN_0 = "leader board/Login_0.png";
	public static String LOGIN_1 = "leader board/Login_1.png"; 
	public static String NOBODY = "leader board/Nobody.png"; 
	
	/**
	 * Only these and the constants after them are final. The path fields above can be reassigned
	 * at runtime, so a change before load() alters what gets queued.
	 */
	public static final String EXCLAMATION = "main menu/Exclamation.png";
	public static final String NO_ADS_0 = "main menu/NoAds_0.png";
	public static final String NO_ADS_1 = "main menu/NoAds_1.png";
	/**
	 * The manager comes from the caller. This class only queues assets on it and never unloads or
	 * disposes it.
	 */
	private AssetManager assetManager;
	
	public static final String BANNER = "Banner.png";
	
	public static final String FONT_CHARACTERS =
			"AÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬEÉÈẺẼẸÊẾỀỂỄỆ" +
			"IÍÌỈĨỊOÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢYÝỲỶỸỴ" +
			"UÚÙỦŨỤƯỨỪỬỮỰBCDĐFGHJKLMNPQRSTVWXZa" +
			"áàảãạăắằẳẵặâấầẩẫậe" +
			"éèẻẽẹêếềểễệi" +
			"íìỉĩịo" +
			"óòỏõọôốồổỗộơớờởỡợy" +
			"ýỳỷỹỵu" +
			"úùủũụưứừửữựbcd" +
			"đfghjklmnpqrstvwxz" +
			"0123456789!?,.:;'$%&()-+=/|\"";
	/**
	 * Gdx.files is read during class initialization, so the first use of Resources in any way must
	 * come after the backend has started.
	 */
	public static FileHandle fontFile = Gdx.files.internal("data/boldfont.otf");
	
	/**
	 * Each region stays null until its download succeeds. It is assigned only on the render thread
	 * and released by dispose().
	 */
	public static TextureRegion banner = null;
	public static TextureRegion interstitial = null;
	public static TextureRegion firstAd = null;
	
	//preferences
	private Preferences preferences = Gdx.app.getPreferences("Tetriz");
	/**
	 * The preferences field initializer runs before this body and reads Gdx.app, so construction
	 * also needs a running application.
	 */
	public Resources(AssetManager assetManager){
		this.assetManager = assetManager;
		// Only queues the assets. None of them can be fetched until the manager's update() returns
		// true or finishLoading() returns.
		load();
	}
	public void load(){
		// One parameter object is shared by every texture below, so all of them get linear min and
		// mag filtering. Changing it here changes them all.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.Linear;
		param.magFilter = Texture.TextureFilter.Linear;
		assetManager.load(GameBG, Texture.class, param);		
		assetManager.load(T1, Texture.class, param);
		assetManager.load(T2, Texture.class, param);		
		assetManager.load(T3, Texture.class, param);
		assetManager.load(T4, Texture.class, param);		
		assetManager.load(T5, Texture.class, param);
		assetManager.load(T6, Texture.class, param);		
		assetManager.load(T7, Texture.class, param);
		assetManager.load(T8, Texture.class, param);
		assetManager.load(T9, Texture.class, param);
		assetManager.load(T10, Texture.class, param);
		assetManager.load(T11, Texture.class, param);
		
		
		// Fonts are queued without parameters, so the manager's default BitmapFont loader settings
		// apply.
		assetManager.load(font, BitmapFont.class);
		assetManager.load(score_font, BitmapFont.class);
		assetManager.load(level_line_font, BitmapFont.class);

		assetManager.load(TAP_0, Texture.class, param);
		assetManager.load(TAP_1, Texture.class, param);
		
		
		assetManager.load(TOUCH_BUT_0, Texture.class, param);
		assetManager.load(TOUCH_BUT_1, Texture.class, param);
		
		assetManager.load(TOUCH_DRAG_0, Texture.class, param);
		assetManager.load(TOUCH_DRAG_1, Texture.class, param);
		
		assetManager.load(ChangeName_0, Texture.class, param);
		assetManager.load(ChangeName_1, Texture.class, param);
		
		assetManager.load(Bound1, Texture.class, param);
		assetManager.load(Bound5, Texture.class, param);
		assetManager.load(Champion, Texture.class, param);
				
		
		assetManager.load(PauseBG, Texture.class, param);
		assetManager.load(Exit_0, Texture.class, param);
		assetManager.load(Exit_1, Texture.class, param);
		assetManager.load(Resume_0, Texture.class, param);
		assetManager.load(Resume_1, Texture.class, param);
		//over
		assetManager.load(OverBG, Texture.class, param);
		//main menu
		
		assetManager.load(Play_0, Texture.class, param);
		assetManager.load(Play_1, Texture.class, param);
		
		assetManager.load(Leader_0, Texture.class, param);
		assetManager.load(Leader_1, Texture.class, param);
		
		assetManager.load(Share_0, Texture.class, param);
		assetManager.load(Share_1, Texture.class, param);
		
		assetManager.load(POST_0, Texture.class, param);
		assetManager.load(POST_1, Texture.class, param);
		
		
		assetManager.load(Logo, Texture.class, param);
		assetManager.load(MenuBG, Texture.class, param);
		assetManager.load(_2014, Texture.class, param);
		
		//button
		assetManager.load(HEART, Texture.class, param);
		assetManager.load(Receive, Texture.class, param);
		assetManager.load(InfoLine, Texture.class, param);
		assetManager.load(PopUp, Texture.class, param);
		assetManager.load(Close, Texture.class, param);
		
		assetManager.load(Close_0, Texture.class, param);
		assetManager.load(Close_1, Texture.class, param);
		
		assetManager.load(QUIT_0, Texture.class, param);
		assetManager.load(QUIT_1, Texture.class, param);
		
		assetManager.load(Circle, Texture.class, param);
		
		assetManager.load(LOAD, Texture.class, param);
		assetManager.load(LEFT_0, Texture.class, param);
		assetManager.load(LEFT_1, Texture.class, param);
		assetManager.load(RIGHT_0, Texture.class, param);
		assetManager.load(RIGHT_1, Texture.class, param);
		assetManager.load(DOWN_0, Texture.class, param);
		assetManager.load(DOWN_1, Texture.class, param);
		assetManager.load(ROTATE_0, Texture.class, param);
		assetManager.load(ROTATE_1, Texture.class, param);
		
		//social
		assetManager.load(FCONNECT_0, Texture.class, param);
		assetManager.load(FCONNECT_0, Texture.class, param);
		assetManager.load(GLOBAL_0, Texture.class, param);
		assetManager.load(GLOBAL_1, Texture.class, param);
		assetManager.load(FRIENDS_0, Texture.class, param);
		assetManager.load(FRIENDS_1, Texture.class, param);
		
		assetManager.load(TAKEPHOTO_0, Texture.class, param);
		assetManager.load(TAKEPHOTO_1, Texture.class, param);
		
		assetManager.load(Clock, Texture.class, param);
		assetManager.load(SaveMe, Texture.class, param);
		
		assetManager.load(top_player, Texture.class, param);
		
		assetManager.load(board_font, BitmapFont.class);
		assetManager.load(name_font, BitmapFont.class);
		
		assetManager.load(ENTER_NAME, Texture.class, param);
		assetManager.load(OK_0, Texture.class, param);
		assetManager.load(OK_1, Texture.class, param);
		
		assetManager.load(GRASS, Texture.class, param);
		assetManager.load(ScoreFrame, Texture.class, param);
		assetManager.load(LevelFrame, Texture.class, param);
		
		assetManager.load(default_font, BitmapFont.class);		
		
		assetManager.load(slogan_font, BitmapFont.class);
		assetManager.load(NOTI_0, Texture.class, param);
		assetManager.load(NOTI_1, Texture.class, param);
		assetManager.load(MUSIC_0, Texture.class, param);
		assetManager.load(MUSIC_1, Texture.class, param);
		assetManager.load(SOUND_0, Texture.class, param);
		assetManager.load(SOUND_1, Texture.class, param);
		
		assetManager.load(SETTING_0, Texture.class, param);
		assetManager.load(SETTING_1, Texture.class, param);
		assetManager.load(SETTING_BG, Texture.class, param);
		assetManager.load(facebook, Texture.class, param);
		
		assetManager.load(LOGIN_0, Texture.class, param);
		assetManager.load(LOGIN_1, Texture.class, param);
		assetManager.load(NOBODY, Texture.class, param);
		
		assetManager.load(EXCLAMATION, Texture.class, param);
		assetManager.load(NO_ADS_0, Texture.class, param);
		assetManager.load(NO_ADS_1, Texture.class, param);
		
		//Audio
		assetManager.setLoader(Music.class, new MusicLoader(new InternalFileHandleResolver()));
		assetManager.setLoader(Sound.class, new SoundLoader(new InternalFileHandleResolver()));
		
		// Sound and Music loaders with an internal resolver were registered just above, before any
		// audio was queued. That makes these paths resolve as internal files whatever resolver the
		// manager was built with.
		assetManager.load(CLICK, Sound.class);
		assetManager.load(OVER, Sound.class);
		assetManager.load(EAT, Sound.class);
		assetManager.load(COLLISION, Sound.class);
		// Music is streamed from the file when played, which fits the long theme and in-game
		// tracks.
		assetManager.load(THEME, Music.class);
		assetManager.load(INGAME, Music.class);
		assetManager.load(ROTATE, Sound.class);
		assetManager.load(READY, Sound.class);
	}
	/**
	 * Only the flag is cleared. The snapshot keys stay in storage but are ignored by isSaveGame
	 * callers.
	 */
	public void deleteSave(){
		preferences.putBoolean("save", false);
		preferences.flush();
	}
	/**
	 * handleBeforeSaveGame runs before the OVER check, so whatever it updates is seen both by that
	 * check and by the values written below.
	 */
	public void saveGame(GameWorld world){
		world.handleBeforeSaveGame();
		// A game that is over clears the save flag instead of writing a snapshot. Earlier snapshot
		// keys stay in storage but are ignored once "save" is false.
		if(world.state == GameWorld.OVER){
			preferences.putBoolean("save", false);
			preferences.flush();
		} else {
			preferences.putBoolean("save", true);
			// Score is stored as a float from getRealScore, while level, lines and mode are
			// integers.
			preferences.putInteger("mode", world.getGameScreen().getMode());
			preferences.putInteger("level", world.getLevel());
			preferences.putInteger("lines", world.getLines());
			preferences.putFloat("score", world.getRealScore());
			
			// The board is flattened row by row into one string with "|" between cells. For
			// example, [[0,1],[2,0]] builds "|0|1|2|0", which becomes "0|1|2|0" after the leading
			// bar is cut.
			int[][] board = world.getBoard();
			String s = "";
			for(int i = 0; i < board.length; i++)
				for(int j = 0; j < board[i].length; j++){
					s += "|" + board[i][j];
			}
			
			// Cutting the first character removes the leading separator. The board therefore needs
			// at least one cell, since substring(1) on an empty string throws.
			s = s.substring(1);
			preferences.putString("board", s);
			
			// freeIndex is stored on its own so a restore can rebuild the world's index next to
			// the board.
			preferences.putInteger("freeIndex", world.getFreeIndex());
			
			s = "";
			// Chain element IDs are joined the same way, e.g. IDs 3 and 5 give "3|5". The
			// substring below likewise needs at least one chain entry.
			ArrayList<Element> chains = world.getChains();
			for(Element e : chains)
				s += "|" + e.getID();
			 s = s.substring(1);
			 preferences.putString("chains", s);
			 
			 // The moving element is saved as "id|x|y", e.g. "2|4|0". A moving element must exist
			 // at save time, since its getters are called directly.
			 Element element = world.getMovingElement();
			 preferences.putString("element", element.getID() + "|" + element.getX() + "|" + element.getY());
			// A single flush at the end writes every key of the snapshot together with the flag.
			preferences.flush();
		}
		
	}
	
	public Preferences getPreferences(){
		return preferences;
	}
	
	/**
	 * Returns false both when no game was ever saved and after deleteSave or a save made at game
	 * over.
	 */
	public boolean isSaveGame(){
		return preferences.getBoolean("save", false);
	}
	
	/**
	 * Returns 0 when no best score is stored. If reading throws, for example because the key holds
	 * a different type, the message is printed and 0 is returned.
	 */
	public int getBestScore(){
		int best = 0;
		try {
			best = preferences.getInteger("best", 0);
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
		}
		return best;
	}
	/**
	 * Writes only a strictly higher score. With a stored best of 500, passing 500 writes nothing
	 * and 650 stores and flushes 650. Errors are printed, not rethrown.
	 */
	public void setBestScore(int bestScore){
		try {
			int best = getBestScore();
			if(bestScore > best){
				preferences.putInteger("best", bestScore);
				preferences.flush();
			}
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
		}
	}
	
	/**
	 * Each check compares with 1, so a flag set to any other value counts as disabled.
	 */
	public static boolean isMusic(){
		return music == 1;
	}
	
	public static boolean isSound(){
		return sound == 1;
	}
	
	public static boolean isNotification(){
		return notification == 1;
	}
	
	public static boolean isTouchBut(){
		return touchBut == 1;
	}
	
	public static boolean isAds(){
		return ads == 1;
	}
	/**
	 * Runs on a new thread. If banner is already cached, or the download yields no bytes or no
	 * image, complete runs on that background thread. After a successful download it runs on the
	 * render thread through postRunnable. Callers must not assume either thread.
	 */
	public static void getBanner(final String link, final Runnable complete){
		// Each call starts its own thread, so the network read and image decode never block the
		// caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(banner != null){
					complete.run();
				} else {
					// The download buffer holds 1024 * 240 = 245,760 bytes. That is the largest
					// image this can read; a larger one is cut off there and fails to decode.
					final byte[] temp = new byte[1024 * 240];
					// Returns the number of bytes read, which is 0 when the request fails or the
					// body is empty.
					final int numBytes = download(temp, link);

					System.out.println("link" + link);
					// Zero bytes is treated as failure. complete still runs, so callers must check
					// whether banner is null.
					if (numBytes != 0) {						
						Pixmap pixmap;
						try {
							// A GdxRuntimeException here means the bytes could not be decoded as
							// an image. complete runs and banner stays null.
							pixmap = new Pixmap(temp, 0, numBytes);
						} catch (GdxRuntimeException e) {
							complete.run();
							return;
						}
						// The real size is kept so the final region can crop the power-of-two
						// texture back to the image.
						final int originalWidth = pixmap.getWidth();
						final int originalHeight = pixmap.getHeight();
						// convert to power-of-two dimensions
						int potWidth = MathUtils.nextPowerOfTwo(pixmap.getWidth());
						int potHeight = MathUtils.nextPowerOfTwo(pixmap.getHeight());
						// Each side is rounded up to a power of two, e.g. a 300x100 image gets a
						// 512x128 pixmap with the picture copied to its top-left corner.
						final Pixmap potPixmap = new Pixmap(potWidth, potHeight, pixmap.getFormat());
						potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(),
								pixmap.getHeight());
						// The decoded source is freed as soon as it is copied, on this background
						// thread, because only potPixmap is needed from here on.
						pixmap.dispose();

						// The Texture is built inside postRunnable because OpenGL objects must be
						// created on the render thread. potPixmap is freed there only after the
						// upload.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// The region covers only the original area, e.g. 0,0,300,100 of
								// the 512x128 texture, so the padding is never drawn.
								banner = new TextureRegion(new Texture(
										potPixmap), 0, 0, originalWidth, originalHeight);
								potPixmap.dispose();
								complete.run();
							}
						});

					} else {
						complete.run();
					}
				}
			}

			// Fills temp from the URL and returns how many bytes arrived. temp is the caller's
			// fixed-size buffer.
			private int download(byte[] temp, String link) {
				InputStream in = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
					con.setDoInput(true);
					con.setDoOutput(false);
					con.setUseCaches(true);
					con.connect();
					in = con.getInputStream();
					// Reading stops when the stream ends or the buffer is full, e.g. a
					// 100,000-byte body returns 100,000 and a 300,000-byte body stops at 245,760.
					int count = 0;
					int len = 0;

					while (count < temp.length
							&& (len = in.read(temp, count, temp.length - count)) != -1) {
						count += len;
					}
					return count;
				} catch (Exception e) {
					// Any failure, such as a malformed URL, a connection error or an error status
					// raising from getInputStream, becomes 0 bytes for the caller.
					return 0;
				} finally {
					// The stream is closed on every path. It is still null if the failure came
					// before getInputStream.
					StreamUtils.closeQuietly(in);
				}
			}
		}).start();
	}
	/**
	 * Follows the same steps as getBanner, with the same buffer limit and thread rules, but caches
	 * into interstitial. It has its own copy of download.
	 */
	public static void getInterstitial(final String link, final Runnable complete){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(interstitial != null){
					complete.run();
				} else {
					final byte[] temp = new byte[1024 * 240];
					// Zero bytes or an undecodable image still runs complete, leaving interstitial
					// null.
					final int numBytes = download(temp, link);

					System.out.println("link" + link);
					if (numBytes != 0) {						
						Pixmap pixmap;
						try {
							pixmap = new Pixmap(temp, 0, numBytes);
						} catch (GdxRuntimeException e) {
							complete.run();
							return;
						}
						final int originalWidth = pixmap.getWidth();
						final int originalHeight = pixmap.getHeight();
						// convert to power-of-two dimensions
						int potWidth = MathUtils.nextPowerOfTwo(pixmap.getWidth());
						int potHeight = MathUtils.nextPowerOfTwo(pixmap.getHeight());
						final Pixmap potPixmap = new Pixmap(potWidth, potHeight, pixmap.getFormat());
						potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(),
								pixmap.getHeight());
						pixmap.dispose();

						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// Runs on the render thread, so the texture upload and the
								// assignment to the shared field happen there.
								interstitial = new TextureRegion(new Texture(
										potPixmap), 0, 0, originalWidth, originalHeight);
								potPixmap.dispose();
								complete.run();
							}
						});

					} else {
						complete.run();
					}
				}
			}

			// Same reading rules as the banner download: it stops at a full buffer or the end of
			// the stream, and returns 0 on any exception.
			private int download(byte[] temp, String link) {
				InputStream in = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
					con.setDoInput(true);
					con.setDoOutput(false);
					con.setUseCaches(true);
					con.connect();
					in = con.getInputStream();
					int count = 0;
					int len = 0;

					while (count < temp.length
							&& (len = in.read(temp, count, temp.length - count)) != -1) {
						count += len;
					}
					return count;
				} catch (Exception e) {
					return 0;
				} finally {
					StreamUtils.closeQuietly(in);
				}
			}
		}).start();
	}
	
	/**
	 * Follows the same steps as getBanner but caches into firstAd. complete may run on the
	 * background thread or on the render thread.
	 */
	public static void getFirstAd(final String link, final Runnable complete){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(firstAd != null){
					complete.run();
				} else {
					final byte[] temp = new byte[1024 * 240];
					// The 245,760-byte buffer limits the size of the downloaded image, as in the
					// other two downloads.
					final int numBytes = download(temp, link);

					System.out.println("link" + link);
					if (numBytes != 0) {						
						Pixmap pixmap;
						try {
							pixmap = new Pixmap(temp, 0, numBytes);
						} catch (GdxRuntimeException e) {
							complete.run();
							return;
						}
						final int originalWidth = pixmap.getWidth();
						final int originalHeight = pixmap.getHeight();
						// convert to power-of-two dimensions
						int potWidth = MathUtils.nextPowerOfTwo(pixmap.getWidth());
						int potHeight = MathUtils.nextPowerOfTwo(pixmap.getHeight());
						final Pixmap potPixmap = new Pixmap(potWidth, potHeight, pixmap.getFormat());
						potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(),
								pixmap.getHeight());
						pixmap.dispose();

						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// The texture is created on the render thread and cropped to the
								// original width and height.
								firstAd = new TextureRegion(new Texture(
										potPixmap), 0, 0, originalWidth, originalHeight);
								potPixmap.dispose();
								complete.run();
							}
						});

					} else {
						complete.run();
					}
				}
			}

			// Returns the byte count read into temp, or 0 if any step of the request throws.
			private int download(byte[] temp, String link) {
				InputStream in = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
					con.setDoInput(true);
					con.setDoOutput(false);
					con.setUseCaches(true);
					con.connect();
					in = con.getInputStream();
					int count = 0;
					int len = 0;

					while (count < temp.length
							&& (len = in.read(temp, count, temp.length - count)) != -1) {
						count += len;
					}
					return count;
				} catch (Exception e) {
					return 0;
				} finally {
					StreamUtils.closeQuietly(in);
				}
			}
		}).start();
	}
	
	/**
	 * Frees only the three downloaded textures, not the assets queued on the AssetManager.
	 * Textures must be disposed on the render thread.
	 */
	public static void dispose(){
		if(banner != null){
			banner.getTexture().dispose();
			// Nulling the field means the next getBanner call downloads again instead of running
			// complete at once.
			banner = null;
		}
		if(interstitial != null){
			interstitial.getTexture().dispose();
			// Once cleared, the next getInterstitial call downloads and builds a fresh texture.
			interstitial = null;
		}
		if(firstAd != null){
			firstAd.getTexture().dispose();
			// Once cleared, the next getFirstAd call downloads again.
			firstAd = null;
		}
	}
}
