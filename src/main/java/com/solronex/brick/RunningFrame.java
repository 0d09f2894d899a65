/*
 * Builds the in-game overlay of a 480x800 screen: score, lines and level labels, a help counter,
 * quit and touch control buttons, an optional banner, and a five-row leaderboard filled from a
 * network reply. Button listeners call the screen's world directly, while act() repeats left and
 * right moves for a held button and refreshes the controls on each running frame. Leaderboard
 * replies arrive through GetFiveScoresAdapter, are passed to the render thread with postRunnable,
 * and are sorted and spread across the rows by handleResult. The game screen sets the numbers
 * through updateContent and the effect methods, and ready() plays a three-second countdown before
 * play.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.solronex.brick.leaderboard.GetFiveScoresAdapter;
import com.solronex.brick.leaderboard.GetFiveScoresEventListener;

public class RunningFrame extends Group {
	/**
	 * Seconds between repeated moves while left or right is held, and also the wait after the
	 * first, immediate move of a press.
	 */
	private static final float delayTime = 0.1f;
	
	AssetManager manager = null;
	GameScreen screen = null;
	
	private ImageButton left, right, down, rotate;
	private Label score, lines, level;
	private Image heart, banner;
	private Sound click;
	private Table score_t, lines_t, level_t;
	private ImageButton audioOn, audioOff;
	private Label help;
	
	/**
	 * Row currently marked as the player's own entry; handleResult reassigns it when a row with
	 * the me flag arrives.
	 */
	private LeaderHope myHope;
	/**
	 * Five leaderboard rows; index 0 sits lowest on screen because each later row is placed higher
	 * by its own height plus 6.
	 */
	private LeaderHope[] hopes = new LeaderHope[5];
	/**
	 * Separate row that shows the last entry after sorting, which is the one with the smallest
	 * stt.
	 */
	private MasterHope championHope;
	/**
	 * While the left or right button is held, the move repeats every {@link #delayTime} seconds.
	 * 
	 * {@link #leftTime}, {@link #rightTime}, {@link #downTime} store the time left until the next repeat
	 * 
	 * {@link #isLeft}, {@link #isRight}, {@link #isDown} true while the user holds the button down
	 */
	private float leftTime = 0f, rightTime = 0f, downTime = 0f;
	private boolean isLeft = false, isRight = false, isDown = false;
	private float downTotalTime = 0f;

	
	public RunningFrame(GameScreen screen) {
		this.screen = screen;
		this.manager = screen.getGame().getManager();
		
		initAssets();
		initContent();
		adapter = new GetFiveScoresAdapter(new GetFiveScoresEventListener() {
			
			@Override
			public void onGetFiveScoresEventSuccess(final String resultString) {
				// The callback may run off the render thread; postRunnable defers handleResult to
				// the render thread, where scene2d actors may be changed.
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						
						handleResult(resultString);
						
					}
				});
				
				
			}
			
			@Override
			public void onGetFiveScoresEventFailure(String resultString) {
				// limitFault starts at 5 and never drops below 0, so the first four failures set
				// needToRequest and the fifth and later ones leave it as it is.
				limitFault = Math.max(0, limitFault - 1);
				if (limitFault > 0) {
					needToRequest = true;
				}
			}
		});
	}
	public  void reset(){
	}

	

	private void initAssets() {

		click = manager.get(Resources.CLICK, Sound.class);
	}
	private float timeToRequest = 5f;
	private boolean needToRequest = false;
	private float limitFault = 5f;
	private GetFiveScoresAdapter adapter;
	
	/**
	 * Expects a JSON container whose children are entries with stt, name, score and an optional me
	 * flag; the children go into a six-slot array, which the sort and placement loops then read in
	 * full.
	 */
	private void handleResult(String json){
		JsonValue jsonValue =new JsonReader().parse(json);		
		jsonValue = jsonValue.child();
		
		
		int index = -1;
		JsonValue[] arrs = new JsonValue[6];
		while (jsonValue!=null) {
			// index ends as the slot of the last child read, e.g. 5 for six entries, and keeps
			// that value if no entry has me set, which also makes first equal 1 below.
			index++;
			arrs[index] = jsonValue;
			jsonValue = jsonValue.next;
		}
		int i;
		// Swap sort on stt, descending: afterwards arrs[0] holds the largest stt and arrs[5] the
		// smallest. Example: stt values 3, 1, 6 become 6, 3, 1.
		for(i = 0; i < arrs.length; i++)
			for(int j = i+1; j < arrs.length; j++ )
				if (arrs[i].getInt("stt") < arrs[j].getInt("stt")) {
					JsonValue temp = arrs[i];
					arrs[i] = arrs[j];
					arrs[j] = temp;					
				}
		
		
		// Finds the slot of the player's own entry after sorting; the first match wins.
		for(i=0;i<arrs.length;i++)
			if(arrs[i].getBoolean("me", false)){
				index = i;
				break;
			}
		// If the player's entry is in the last slot, the rows show slots 1..5 and drop slot 0.
		// Otherwise they show slots 0..4. With first = 1, hopes[0] gets arrs[1] and hopes[4] gets
		// arrs[5].
		int first = index==arrs.length-1?1:0;
		// With first = 0, rows 0..4 get arrs[0..4] and arrs[5] appears only in the champion row;
		// with first = 1, arrs[5] appears in both hopes[4] and the champion row.
		for(i = first; i < arrs.length; i++) {
			int rank = arrs[i].getInt("stt",0);
			String name = arrs[i].getString("name","");
			int score = arrs[i].getInt("score",0);
			boolean me = arrs[i].getBoolean("me",false);
			if(i < first+5) {
				hopes[i-first].updateContent(rank,name,score);
				// Clearing the mark on each filled row removes a highlight left by an earlier
				// reply before the new me row is marked.
				hopes[i-first].setMe(false);
				if (me) {
					myHope = hopes[i-first];				
					myHope.setMe(true);
				}
			}
			if(i == arrs.length-1){
				championHope.updateContent(rank,name,score);
				championHope.setMe(false);
				if(me){
					championHope.setMe(true);
				}
			}
			
		}
		
		
		
	}

	

	private void initContent()
	{
		// Layout uses a fixed 480x800 coordinate space with y measured upward from the bottom
		// edge.
		this.setBounds(0, 0, 480, 800);
		BitmapFont font = manager.get(Resources.level_line_font, BitmapFont.class);
	
		Label.LabelStyle style = new Label.LabelStyle(font,Color.WHITE);

		
		Image im = new Image(manager.get(Resources.ScoreFrame, Texture.class));
		im.setBounds(245, 720, im.getPrefWidth(), im.getPrefHeight());
		
		im = new Image(manager.get(Resources.LevelFrame, Texture.class));
		im.setBounds(357, 720, im.getPrefWidth(), im.getPrefHeight());
		
		heart = new Image(manager.get(Resources.HEART, Texture.class));
		this.addActor(heart);

		heart.setBounds(52, 661, heart.getWidth(), heart.getHeight());
		
		  im = new Image(manager.get(Resources.Bound5,
		 Texture.class));
		 im.setBounds(8, 106, im.getPrefWidth(), im.getPrefHeight());
		
		championHope = new MasterHope(screen);
		championHope.setPosition(8, 540);
		
		Table table = new Table();
		table.setBounds(8, 116, im.getWidth(), im.getHeight());
		for(int i = 0;i < 5 ;i++){
			LeaderHope hope = new LeaderHope(screen);
			// Row i sits at y = -4 + i*(height + 6), so rows stack upward with a 6-unit gap; with
			// height 80, row 2 lands at 168.
			hope.setPosition(7, 6+i*hope.getHeight()+i*6-10);
			table.addActor(hope);
			hopes[i] = hope;
			// Rows show a loading state until the first successful reply reaches handleResult.
			hopes[i].setLoading();
			
		}
		
		
		
		score_t=new Table();
		score_t.setBounds(10,425,136,67);
		// An origin at the centre of the 136x67 box makes effect() scale the table around its
		// middle.
		score_t.setOrigin(68,33);
		this.addActor(score_t);
		help=new Label("0",style);
		help.setBounds(0, 677, 153, 42);
		help.setAlignment(Align.center);
		// The help label ignores touches so it does not take presses in its area.
		help.setTouchable(Touchable.disabled);
		this.addActor(help);
		score=new Label("0",style);
		score.setWrap(true);
		score.setAlignment(Align.center);
		score.setBounds(0, 0, 136, 67);
		score_t.addActor(score);
		
		font=manager.get(Resources.level_line_font,BitmapFont.class);
		style = new Label.LabelStyle(font,Color.WHITE);
		lines_t=new Table();
		lines_t.setBounds(10, 219, 136, 67);
		lines_t.setOrigin(68,33);
		this.addActor(lines_t);
		lines=new Label("0",style);
		lines.setWrap(true);
		lines.setAlignment(Align.center);
		lines.setBounds(0, 0, 136, 67);
		lines_t.addActor(lines);
		
		level_t=new Table();
		level_t.setBounds(10, 325, 136, 67);
		level_t.setOrigin(68,33);
		this.addActor(level_t);
		level=new Label("0",style);
		level.setWrap(true);
		level.setAlignment(Align.center);
		level.setBounds(0, 0, 136, 67);
		level_t.addActor(level);
		
		
		/**
		 * Quit Button
		 */
		ImageButton but = new ImageButton(new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.QUIT_0,
						Texture.class))), new TextureRegionDrawable(new TextureRegion(manager.get(Resources.QUIT_1,
								Texture.class))));
		
		// touchDown returns true so this listener also receives touchUp, where the state-dependent
		// action runs.
		but.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if(Resources.isSound())click.play();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Running opens the pause frame and pauses. Game over clears any OverFrame and
				// returns to the menu. In the menu it asks the platform to exit.
				if(screen.getState() == GameScreen.GAME_RUNNING){
					screen.setState(GameScreen.GAME_PAUSED);
					new PauseFrame(screen).show(screen.getUi().getRoot());
				}
				else if(screen.getState() == GameScreen.GAME_OVER){
					for(Actor ac : screen.getUi().getRoot().getChildren()){
						if(ac instanceof OverFrame)ac.remove();
					}
					screen.menuGame();
					new MenuFrame(screen).show(screen.getUi().getRoot());
				}
				else if(screen.getState() == GameScreen.GAME_MENU){
					screen.getGame().iFunctions.callToExit();
				}
			
			}

		});
		but.setBounds(34, 708,but.getPrefWidth(), but.getPrefHeight());
		this.addActor(but);
		
		/**
		 * LEFT
		 */
		left = new ImageButton(
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.LEFT_0, Texture.class))),
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.LEFT_1, Texture.class))));

		
		left.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())click.play();
				// The first move happens at once on press; act() then repeats it each time
				// leftTime runs down from delayTime.
				isLeft = true;

				screen.getWorld().left();
				leftTime = delayTime;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {

				
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				leftTime = delayTime;
				isLeft = false;
			}

		});

		left.setBounds(150, 90, left.getPrefWidth(),
				left.getPrefHeight());

		this.addActor(left);
		
		/**
		 * RIGHT
		 */
		right = new ImageButton(
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.RIGHT_0, Texture.class))),
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.RIGHT_1, Texture.class))));

		right.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())click.play();
				isRight = true;
				screen.getWorld().right();

				rightTime = delayTime;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {

			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				rightTime = delayTime;
				isRight = false;
			}

		});

		right.setBounds(258, 90, right.getPrefWidth(),
				right.getPrefHeight());

		this.addActor(right);
		
		/**
		 * DOWN
		 */
		down = new ImageButton(
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.DOWN_0, Texture.class))),
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.DOWN_1, Texture.class))));

		
		down.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())click.play();
				// Holding down switches the world to its fast move mode and touchUp restores
				// normal speed, so this button needs no repeat timer.
				screen.getWorld().moveFast();

				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				System.out.println("drag down");
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				screen.getWorld().moveNormal();
			}

		});

		down.setBounds(41, 90, down.getPrefWidth(), down.getPrefHeight());

		this.addActor(down);
		
		/**
		 * ROTATE
		 */

		rotate = new ImageButton(new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.ROTATE_0,
						Texture.class))), new TextureRegionDrawable(new TextureRegion(manager.get(Resources.ROTATE_1,
						Texture.class))));

		rotate.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())click.play();
				// One rotation per press; unlike left and right, holding the button does not
				// repeat it.
				screen.getWorld().rotate();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
			}

		});

		rotate.setBounds(368, 90, rotate.getPrefWidth(),
				rotate.getPrefHeight());

		this.addActor(rotate);
		
		// Sets the control button visibility and help text once, before the first act().
		update();
		// The banner appears only when the stored Ad Id preference is 5 (default 1) and a banner
		// texture exists; tapping it opens the stored Ad link through the platform functions.
		int adid = Gdx.app.getPreferences("Tetriz").getInteger("Ad Id",1);
		if(adid == 5 && Resources.banner != null){
			banner = new Image(Resources.banner);
			banner.setBounds(80, 0, 320, 50);
			banner.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if(Resources.isSound())click.play();
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					String link = Gdx.app.getPreferences("Tetriz").getString("Ad link", "");
					screen.getGame().iFunctions.linkWeb(link);
				}
				
				
			});
			addActor(banner);
		}
		
	}
	
	/**
	 * Runs every frame while the game is running. Control buttons show only in touch-button mode,
	 * and the help label tracks the world's helps count.
	 */
	public void update(){
		if(Resources.isTouchBut()){
			rotate.setVisible(true);
			left.setVisible(true);
			right.setVisible(true);
			down.setVisible(true);
		}
		else {

			rotate.setVisible(false);
			left.setVisible(false);
			right.setVisible(false);
			down.setVisible(false);
		}
		
		help.setText("" + screen.getWorld().getHelps());
	}

	public void fixAudioButton(){
	}
	/**
	 * Only sets the label text; the bounce animation is separate and comes from effectScore,
	 * effectLines and effectLevel.
	 */
	public void updateContent(int score, int lines, int level){
		this.score.setText(""+score);
		this.lines.setText(""+lines);
		this.level.setText(""+level);
	}
	/**
	 * Toggles only the three number labels; their boxes and the other actors keep their
	 * visibility.
	 */
	public void setVisible(){
		score.setVisible(true);
		level.setVisible(true);
		lines.setVisible(true);
	}
	
	public void setInvisible(){
		score.setVisible(false);
		level.setVisible(false);
		lines.setVisible(false);
	}
	public void effectScore(){
		effect(score_t);
	}
	public void effectLines(){
		effect(lines_t);
	}
	public void effectLevel(){
		effect(level_t);
	}
	/**
	 * Plays a 3-2-1 countdown, then runs complete. Each step is an instant action that sets the
	 * digit and centres it at x = 160, followed by a one-second sine slide to the left; the slide
	 * target is computed once from the width of "3". The whole countdown takes about three seconds
	 * and stalls while the game is paused, because act() skips actions then.
	 */
	public void ready(final Runnable complete){
		
		final Table table=new Table();
		BitmapFont font=manager.get(Resources.score_font, BitmapFont.class);
		Label.LabelStyle style=new Label.LabelStyle(font,Color.WHITE);
		final Label label=new Label("3", style);
		label.setBounds(0, 0, 
				label.getPrefWidth(), label.getPrefHeight());
		// Clipping hides the digit once it slides past the table's left edge.
		table.setClip(true);
		table.add(label);
		table.setBounds(158, 466 - label.getWidth() / 2f, 300, label.getHeight());
		addActor(table);
		label.addAction(Actions.sequence(new Action() {
			
			@Override
			public boolean act(float delta) {
				label.setText("3");
				label.setPosition(160-label.getWidth()/2f,0);
				return true;
			}
		},Actions.moveTo(-label.getWidth(), 0, 1f,Interpolation.sine),new Action() {
			
			@Override
			public boolean act(float delta) {
				label.setText("2");
				label.setPosition(160-label.getWidth()/2f,0);
				return true;
			}
		},Actions.moveTo(-label.getWidth(), 0, 1f,Interpolation.sine),new Action() {
			
			@Override
			public boolean act(float delta) {
				label.setText("1");
				label.setPosition(160-label.getWidth()/2f,0);
				return true;
			}
		},Actions.moveTo(-label.getWidth(), 0, 1f,Interpolation.sine),new Action() {
			
			@Override
			public boolean act(float delta) {
				// The table is removed before complete runs, so the callback starts with the
				// countdown already gone.
				table.remove();
				complete.run();
				return true;
			}
		}));
		
		if(Resources.isTouchBut())
			screen.getGame().iFunctions.showToast("You can change the button/touch control type in setting or pause");
	}
	
	/**
	 * Restarts a bounce on the given box: clearActions drops a bounce still in progress, the first
	 * step resets the scale to 1 and enables transform so the group draws scaled, then it grows to
	 * 1.5 over 0.5 s and returns to 1 over another 0.5 s.
	 */
	public void effect(final Table table){
		
		table.clearActions();
		table.addAction(Actions.sequence(new Action() {
			
			@Override
			public boolean act(float delta) {
				table.setScale(1);
				table.setTransform(true);
				return true;
			}
		},
		Actions.scaleTo(1.5f, 1.5f,0.5f,Interpolation.bounce),
		Actions.scaleTo(1, 1, 0.5f,Interpolation.bounce)));
	}
	@Override
	public void act(float delta) {
		// While paused, actions are not advanced, so the countdown and bounce effects freeze.
		if(screen.getState() != GameScreen.GAME_PAUSED){
			super.act(delta);
		}
		
		// Repeat moves and the control refresh happen only while running. Example with 0.016 s
		// frames: leftTime goes 0.1, 0.084, ... and reaches 0 on the seventh frame, so a held
		// button moves about every 0.112 s.
		if(screen.getState() == GameScreen.GAME_RUNNING){
			update();
			if (isLeft) {
				leftTime = Math.max(0, leftTime - delta);
				if (leftTime == 0) {
					screen.getWorld().left();
					leftTime = delayTime;
				}
			}
			if (isRight) {
				rightTime = Math.max(0, rightTime - delta);
				if (rightTime == 0) {
					screen.getWorld().right();
					rightTime = delayTime;
				}
			}
		}
	}
	
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public RunningFrame show(Group father){
		father.addActor(this);
		fixAudioButton();		
		return this;
	}
	
	public void hide(){
		remove();
	}


}
