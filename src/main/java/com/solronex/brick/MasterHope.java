/*
 * Renders one leaderboard entry card from a background texture, laid out in thirds, with a score
 * label at the bottom, a name label in the middle, a rank label at the top, and a spinner centred
 * over all of them. The constructor takes every size from the background texture, so the card is
 * as large as that image. Callers switch the card between two states: setLoading shows only the
 * spinner, and updateContent fills in the text and shows the score and name. The rank text is
 * stored, but every shown path leaves that label hidden.
 */
package com.solronex.brick;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class MasterHope extends Group {
	Label score;
	Label rank;
	private Image load;
	Label name;
	
	AssetManager manager;
	public MasterHope(GameScreen s) {
		manager=s.getGame().getManager();
		Image im = new Image(manager.get(Resources.Champion, Texture.class));
		im.setBounds(0, 0,im.getPrefWidth(), im.getPrefHeight());
		addActor(im);
		setBounds(0, 0, im.getWidth(), im.getHeight());
		im.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The touch is claimed only while isContent() is false. In scene2d, touchUp
				// reaches this listener only for a touch it claimed.
				return !isContent();
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
			
			}
		});
		Label.LabelStyle style;
		
		BitmapFont f = manager.get(Resources.level_line_font,BitmapFont.class);
		// Linear filtering keeps the glyphs smooth once the tables below scale the text down to
		// 8/9 and 2/3.
		f.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Table l = new Table();
		// Transform must be on for setScale to shrink the table's children when they are drawn.
		l.setTransform(true);
		style = new Label.LabelStyle(f,new Color(13f/255,124f/255, 143f/255,1));
		score = new Label("",style);
		score.setAlignment(Align.center);
		// Each row is one third of the card height. For a 90 px card, each label is 30 px tall.
		score.setBounds(0, 0, getWidth(), getHeight()/3);
		// The 10 px offset lifts the bottom row. For a 90 px card, the score row spans y 10–40.
		l.setBounds(0, 10, getWidth(), getHeight()/3);
		l.addActor(score);
		
		l.setScale(8f/9);
		// The origin is set to the row's centre so the scale shrinks the text towards the middle
		// rather than towards the bottom-left corner.
		l.setOrigin(l.getWidth()/2, l.getHeight()/2);
		addActor(l);
		
		l = new Table();
		l.setTransform(true);
		style = new Label.LabelStyle(f,new Color(121f/255,121f/255, 121f/255,1));
		rank = new Label("",style);
		rank.setAlignment(Align.center);
		rank.setBounds(0, 0, getWidth(), getHeight()/3);
		// Top third: with a 90 px card this is 90 - 30 + 10 = 70.
		l.setBounds(0, this.getHeight()-getHeight()/3+10, getWidth(), getHeight()/3);
		l.addActor(rank);
		l.setScale(2f/3);
		l.setOrigin(l.getWidth()/2, l.getHeight()/2);
		addActor(l);
		rank.setVisible(false);
		
		l = new Table();
		l.setTransform(true);
		style = new Label.LabelStyle(f,f.getColor());
		name = new Label("",style);
		name.setAlignment(Align.center);
		name.setBounds(0, 0, getWidth(), getHeight()/3);
		// Middle third: with a 90 px card this is 90 - 60 + 10 = 40.
		l.setBounds(0, this.getHeight()-2*getHeight()/3+10, getWidth(), getHeight()/3);
		l.setScale(8f/9);
		l.setOrigin(l.getWidth()/2, l.getHeight()/2);
		l.addActor(name);
		addActor(l);
		
		
		
		load = new Image(manager.get(Resources.LOAD,Texture.class));
		load.setPosition(this.getWidth()/2-load.getWidth()/2, this.getHeight()/2-load.getHeight()/2);
		addActor(load);
		// Turns 360 degrees every 5 seconds without end. It keeps running while the spinner is
		// hidden.
		load.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 5,Interpolation.linear)));
		// Rotation pivots on the actor origin at draw time, so setting the origin after adding the
		// action still centres the spin.
		load.setOrigin(load.getWidth()/2, load.getHeight()/2);
		load.setVisible(false);
	}
	
	/**
	 * Hides the spinner and replaces all three texts. The rank stays hidden, so only the score and
	 * name appear.
	 */
	public void updateContent(int rank, String name,int score){
		load.setVisible(false);
		this.rank.setText(""+rank);
		this.name.setText(""+name);
		this.score.setText(""+score);
		this.rank.setVisible(false);
		this.score.setVisible(true);
		this.name.setVisible(true);
	}
	
	/**
	 * Shows only the spinner and hides all three labels until updateContent is called.
	 */
	public void setLoading(){
		load.setVisible(true);
		this.rank.setVisible(false);
		this.score.setVisible(false);
		this.name.setVisible(false);
	}
	
	/**
	 * score is assigned in the constructor, so after construction this returns true.
	 */
	public boolean isContent(){
		return score!=null;
	}
	
	public void setMe(boolean b){
	}
}
