/*
 * Shows a centered logo while the asset manager loads and an ad request is answered, then switches
 * to the game screen once both are done. The ad listener sets isLoaded on every outcome, including
 * failure and parse errors, so a failed request never blocks the switch. On success the JSON link
 * is stored in preferences and the banner is handed to Resources.getFirstAd, which sets isLoaded
 * when it finishes.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.solronex.brick.leaderboard.LoadAdAdapter;
import com.solronex.brick.leaderboard.LoadAdEventListener;

public class LoadingScreen implements Screen {
	private SpriteBatch batch;
	private Texture texturebkg;
	private Texture textureLogo;
	private BitmapFont font;
	private Sprite spritebkg, spriteLogo;
	private Tetris game;
	private String error = "";

	private boolean isLoaded = false;
	boolean isLoad = false;
	
	public LoadingScreen(final Tetris tetris) {
		this.game = tetris;
		batch = new SpriteBatch();
		texturebkg = new Texture(
				Gdx.files.internal("data/bkg.png"));
		texturebkg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textureLogo = new Texture(Gdx.files.internal("data/Five Red Bullets.png"));
		textureLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		font = new BitmapFont(Gdx.files.internal(Resources.font));
		spritebkg = new Sprite(new TextureRegion(texturebkg));
		spriteLogo = new Sprite(new TextureRegion(textureLogo));
		// Centers the logo in the 480 by 800 area used by the resize projection.
		spriteLogo.setPosition(240-spriteLogo.getWidth()/2, 400-spriteLogo.getHeight()/2);
		spritebkg.setPosition(0, 0);
		LoadAdAdapter adAdapter=new LoadAdAdapter(new LoadAdEventListener() {
			
			@Override
			public void onLoadAdEventSuccess(String result) {
				try {
					JsonReader reader=new JsonReader();
					JsonValue value=reader.parse(result);
					// Missing keys default to empty strings, and backslashes are stripped from
					// both values before use.
					String link=value.getString("link","");
					String banner=value.getString("banner","");
					link=link.replace("\\", "");
					banner=banner.replace("\\","");
					// The link is saved under firstlink in these preferences and flushed so it
					// persists.
					Preferences preferences=Gdx.app.getPreferences("Tetriz");
					preferences.putString("firstlink", link);
					preferences.flush();
					Resources.getFirstAd(banner, new Runnable() {
						
						@Override
						public void run() {
							isLoaded=true;
						}
					});
				} catch (Exception e) {
					isLoaded=true;
				}
				
			}
			
			@Override
			public void onLoadAdEventFailure(String result) {
				isLoaded=true;
			}
		});
		adAdapter.getAd("com.evritor.blockgame","2.2");
	}

	/**
	 * Replaces the batch with one projected onto a 480 by 800 area, matching the game stages,
	 * whatever the window size.
	 */
	@Override
	public void resize(int width, int height) {
		batch.dispose();
		batch = new SpriteBatch();
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
	}

	@Override
	public void show() {
		game.iFunctions.showAdView();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		texturebkg.dispose();
		textureLogo.dispose();
		font.dispose();
	}

	protected void update(float delta) {
		// manager.update() is evaluated first, so loading keeps advancing every frame even while
		// the ad answer is pending; the switch needs both.
		if (game.getManager().update()&&isLoaded) {
			game.setScreen(game.getGameScreen());
		}
	}

	protected void draw(float delta) {
		batch.begin();
		spriteLogo.draw(batch);
		batch.end();
		batch.begin();


		batch.end();

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		update(delta);
		draw(delta);
	}

}
