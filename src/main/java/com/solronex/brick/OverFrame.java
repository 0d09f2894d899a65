/*
 * Builds the 480x800 game-over overlay: a faded background, a panel, "Score" and "Best" labels
 * with their values, Play, Exit and Share buttons, sound and music toggles and, when the stored ad
 * id is 5, a tappable banner. Everything is created once in the constructor from assets already
 * held by the game's AssetManager. The caller fills in the numbers with updateContent, attaches
 * the frame with show and detaches it with hide. Play and Exit detach the frame themselves before
 * starting a new game or returning to the menu. Sound and music choices go into the static
 * Resources flags and are written to preferences.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class OverFrame extends Group {
	private ImageButton audioOn;
	private ImageButton audioOff;
	private LoadingDialog waitingDialog;
	private Sound click;
	private Image banner;
	AssetManager manager = null;
	GameScreen screen = null;
	private Image music,sound;
	private Label score,best;
	/**
	 * The game's AssetManager must already hold every asset named here, since manager.get is used
	 * with no loading step. initAssets runs before initContent because the listeners built there
	 * play the click sound.
	 */
	public OverFrame(GameScreen gs){
		screen = gs;
		manager = screen.getGame().getManager();
		initAssets();
		initContent();		
	}
	private void initAssets(){
		click = manager.get(Resources.CLICK,Sound.class);
	}
	private void initContent(){
		setBounds(0, 0,480,800);
		Image pauseBG = new Image(manager.get(Resources.GRASS, Texture.class));
		// Added first at 90% opacity, so every later actor draws above it and the game shows
		// faintly behind it.
		pauseBG.setColor(1,1,1,0.9f);
		addActor(pauseBG);
		
		Image over = new Image(manager.get(Resources.OverBG,Texture.class));
		over.setBounds(41, 387, over.getPrefWidth(), over.getPrefHeight());
		addActor(over);
		
		// The captions and the best value use level_line_font; only the score value uses
		// score_font.
		Label.LabelStyle ls = new Label.LabelStyle(manager.get(Resources.level_line_font, BitmapFont.class),Color.WHITE);
		Label scoreTxt = new Label("Score", ls);
		scoreTxt.setBounds(95, 514, 107, 57);
		scoreTxt.setAlignment(Align.right, Align.center);
		addActor(scoreTxt);
		
		Label bestTxt = new Label("Best", ls);
		bestTxt.setBounds(95, 444, 107, 57);
		bestTxt.setAlignment(Align.right, Align.center);
		addActor(bestTxt);
	
		ls = new Label.LabelStyle(manager.get(Resources.score_font,BitmapFont.class),Color.WHITE);
		score = new Label("0", ls);
		score.setWrap(true);
		// The value sits at the bottom centre of its 211x57 box, and wrapping keeps long numbers
		// inside that width.
		score.setAlignment(Align.bottom | Align.center);
		score.setBounds(185,514,211,57);
		addActor(score);
		
		ls = new Label.LabelStyle(manager.get(Resources.level_line_font,BitmapFont.class),Color.WHITE);
		best = new Label("0", ls);
		best.setWrap(true);
		best.setAlignment(Align.bottom | Align.center);
		best.setBounds(185,444,211,57);
		addActor(best);
		
		
		ImageButton b = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Play_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Play_1,Texture.class))));	
		b.setBounds(47,170, 244,229);
		// Returning true from touchDown makes this listener receive the matching touchUp, so the
		// click plays on press and the action runs on release.
		b.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// hide removes the overlay and hides the ad view before the new game starts.
				hide();
				screen.newGame();
			}

		});		
		addActor(b);
		
		b = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_1,Texture.class))));	
		b.setBounds(320,181, 145, 107);
		b.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// hide has just hidden the ad view and this call shows it again for the menu; a
				// new MenuFrame is built on each exit and added to the root of the screen's UI
				// stage.
				hide();
				screen.getGame().iFunctions.showAdView();
				screen.menuGame();
				MenuFrame menu = new MenuFrame(screen);
				menu.show(screen.getUi().getRoot());
			}

		});		
		addActor(b);
		
		
		b = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Share_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Share_1,Texture.class))));	
		b.setBounds(320,282, 145, 107);
		b.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// The score is read from the world at tap time, not from the label. Of the four
				// callbacks, the first shows the waiting dialog and each of the other three hides
				// it.
				screen.getGame().iFunctions.postWallDialog("Brick Game", "I have just scored at "+screen.getWorld().getScore()+".", "Try it!", Tetris.iconLink, Tetris.googleDownLink, 
					new Runnable(){
						public void run(){
							screen.showWaitingDialog();						
						}
					}
					, 
					new Runnable(){
						public void run(){
							screen.hideWaitingDialog();						
						}
					}
					, 
					new Runnable(){
						public void run(){
							screen.hideWaitingDialog();						
						}
					}
					, 
					new Runnable(){
						public void run(){
							screen.hideWaitingDialog();						
						}
					});						
			}

		});		
		addActor(b);
				
		// The icon reflects the sound flag as it stands when the frame is built.
		sound = new Image(manager.get(Resources.isSound() ? Resources.SOUND_1:Resources.SOUND_0, Texture.class));
		sound.setBounds(0,800 - sound.getPrefHeight(), sound.getPrefWidth(), sound.getPrefHeight());
		sound.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Flips the flag between 0 and 1, e.g. 1 becomes 0 and the icon changes to
				// SOUND_0.
				Resources.sound = 1 - Resources.sound;
				sound.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isSound() ? Resources.SOUND_1:Resources.SOUND_0, Texture.class))));
				// Stored and flushed at once, so the choice persists across launches.
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("sound",Resources.sound);
				preferences.flush();
			}
			
           

		});		
		addActor(sound);
		
		music = new Image(manager.get(Resources.isMusic() ? Resources.MUSIC_1:Resources.MUSIC_0, Texture.class));
		// Placed top-right: x is 480 minus the icon width and y is 800 minus its height, mirroring
		// the sound icon at top-left.
		music.setBounds(480 - music.getPrefWidth(),800 - music.getPrefHeight(), music.getPrefWidth(), music.getPrefHeight());
		
		music.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				Resources.music = 1 - Resources.music;
				music.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isMusic() ? Resources.MUSIC_1:Resources.MUSIC_0, Texture.class))));

				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("music",Resources.music);
				preferences.flush();
				
			}
			
		});		
		addActor(music);
		
		Preferences p = Gdx.app.getPreferences("Tetriz");
		// A missing key reads as 1, so the banner appears only when 5 has been stored and a banner
		// texture is present.
		int id = p.getInteger("Ad Id",1);
		// ad id 5: show the in-game banner that opens the stored ad link
		if (id == 5){
			if (Resources.banner!=null){
				banner = new Image(Resources.banner);
				banner.setBounds(80,0,320,50);
				banner.addListener(new ClickListener(){
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						if (Resources.isSound()){
							click.play();
						}
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer,
							int button) {
						Preferences p = Gdx.app.getPreferences("Tetriz");
						// The link is read fresh on each tap; if none was saved, the empty string
						// is passed on.
						String link = p.getString("Ad link","" );
						screen.getGame().iFunctions.linkWeb(link);
					}

				});		
				addActor(banner);
			}
		}
	}
	private void fixAudioButton(){
	}
	/**
	 * Returns the frame so the call can be chained, e.g. updateContent(1200, 3400).show(root) sets
	 * the texts "1200" and "3400" and then attaches the frame.
	 */
	public OverFrame updateContent(int score,int best){
		this.score.setText(""+score);
		this.best.setText(""+best);
		return this;
	}
	
	/**
	 * show brings the ad view up and hide takes it down again.
	 */
	public void show(Group father){
		screen.getGame().iFunctions.showAdView();
		father.addActor(this);
		fixAudioButton();
	}
	public void hide(){
		screen.getGame().iFunctions.hideAdView();
		remove();
	}

}
