/*
 * Builds one leaderboard entry as a group: a background image fixes the group size, three centered
 * labels show score, name and rank in stacked thirds, and a spinning loading image sits in the
 * middle. setLoading hides the labels and shows the spinner, and updateContent fills the labels
 * and reverses that. Rank and score are also kept as ints so entries can be compared by score.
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LeaderHope extends Group{
	AssetManager manager;
	Label rank,score,name;
	int Rank,Score;
	private Image load;

	public LeaderHope(GameScreen screen){
		manager=screen.getGame().getManager();
		Image im=new Image(manager.get(Resources.Bound1,Texture.class));
		im.setBounds(0, 0, im.getPrefWidth(), im.getPrefHeight());
		addActor(im);
		// The group takes the background's preferred size, and every row below is laid out as a
		// fraction of it.
		setBounds(0, 0, im.getWidth(),im.getHeight());
		im.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// isContent is true once the labels exist, so in practice this returns false and
				// the touch is not claimed by this row.
				return !LeaderHope.this.isContent();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
			}
			
		});
		BitmapFont font=manager.get(Resources.level_line_font,BitmapFont.class);
		// The font instance comes from the asset manager, so the linear filter applies to every
		// user of that font.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		Table table=new Table();
		table.setTransform(true);
		score=new Label("",new Label.LabelStyle(font,new Color(0.05098039f,0.4862745f,0.56078434f,1)));
		score.setAlignment(Align.center);
		score.setBounds(0, 0, getWidth(), getHeight()/3f);
		// Rows sit at y = 10, h/3 + 10 and 2h/3 + 10 for score, name and rank; with a height of 90
		// that is 10, 40 and 70.
		table.setBounds(0, 10, getWidth(), getHeight()/3f);
		table.addActor(score);
		// Scaling around the table's center shrinks the text without moving the row: score and
		// name use 16/18 and rank 12/18, about 0.89 and 0.67.
		table.setScale(16f/18f);
		table.setOrigin(table.getWidth()/2, table.getHeight()/2);
		addActor(table);
		
		Table table1=new Table();
		table1.setTransform(true);
		rank=new Label("",new Label.LabelStyle(font,new Color(0.4745098f,0.4745098f,0.4745098f,1)));
		rank.setAlignment(Align.center);
		rank.setBounds(0, 0, getWidth(), getHeight()/3f);
		table1.setBounds(0, getHeight()-getHeight()/3f+10, getWidth(), getHeight()/3);
		table1.addActor(rank);
		table1.setScale(12/18f);
		table1.setOrigin(table1.getWidth()/2, table1.getHeight()/2);
		addActor(table1);
		
		Table table2=new Table();
		table2.setTransform(true);
		name=new Label("",new Label.LabelStyle(font,font.getColor()));
		name.setAlignment(Align.center);
		name.setBounds(0, 0,getWidth(), getHeight()/3f);
		table2.setBounds(0, getHeight()-2*getHeight()/3+10, getWidth(), getHeight()/3f);
		table2.setScale(16f/18f);
		table2.setOrigin(table2.getWidth()/2, table2.getHeight()/2);

		table2.addActor(name);
		addActor(table2);
		
		load=new Image(manager.get(Resources.LOAD,Texture.class));
		// Centered horizontally at half the height (2h/4); its origin is set to its center so it
		// spins in place, one turn every five seconds.
		load.setPosition(getWidth()/2-load.getWidth()/2, 2*getHeight()/4-load.getHeight()/2);
		addActor(load);
		load.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 5, Interpolation.linear)));
		load.setOrigin(load.getWidth()/2, load.getHeight()/2);
		load.setVisible(false);
		
		
	}
	public void updateContent(int rank,String name,int score){
		load.setVisible(false);
		Rank=rank;
		// String concatenation means a null name shows as the text null.
		this.rank.setText(""+rank);
		this.name.setText(""+name);
		this.score.setText(""+score);
		Score=score;
		this.score.setVisible(true);
		this.rank.setVisible(true);
		this.name.setVisible(true);
	}
	/**
	 * Tints the name label orange for the player's own entry and white otherwise.
	 */
	public void setMe(boolean isMe){
		if(isMe){
			name.setColor(Color.ORANGE);
		}else{
			name.setColor(Color.WHITE);
		}
	}
	public void setLoading(){
		load.setVisible(true);
		score.setVisible(false);
		rank.setVisible(false);
		name.setVisible(false);
	}
	public void updateRank(int rank){
		Rank=rank;
		this.rank.setText(""+rank);
	}
	public void updateScore(int score){
		Score=score;
		this.score.setText(""+score);
	}
	/**
	 * Orders by score only: 500 against 300 gives 1, equal scores give 0 and a lower score gives
	 * -1.
	 */
	public int compareTo(LeaderHope leader){
		return Score>leader.getScore()?1:(Score==leader.getScore()?0:-1);
		
	}
	public int getRank(){
		return Rank;
	}
	public int getScore(){
		return Score;
	}
	public boolean isContent(){
		return score!=null;
	}
}
