/*
 * Full-screen 480x800 prompt that takes a player name for a finished score and submits it. The
 * constructor generates a size-50 font, reads the click sound, then builds a tinted background, a
 * filtered text field and an OK button. Tapping OK with a non-blank name removes the frame, runs
 * the optional callback, shows a waiting dialog and submits score and name. A successful reply is
 * shown as a leaderboard frame on the render thread. Back or Escape removes the frame without
 * submitting.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.solronex.brick.leaderboard.SubmitScoreEventListener;

public class NameFrame extends Group {

	private GameScreen screen;
	private int score;
	/**
	 * Optional callback run once a non-blank name is accepted, before the score is submitted; null
	 * skips it.
	 */
	private Runnable ok = null;
	private BitmapFont descriptionFont;
	private Sound click;
	private AssetManager assets;

	public NameFrame (GameScreen screen, int score, Runnable ok) {
		this.score = score;
		this.ok = ok;
		this.screen = screen;
		// Textures and sounds are fetched with get() and never loaded here, so the manager must
		// already hold CLICK, GRASS, ENTER_NAME, OK_0 and OK_1.
		assets = screen.getGame().getManager();
		initAssets();
		initContent();
	}
	private void initAssets() {
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 50;
		// Only these characters get glyphs in the generated font, so the text field can draw
		// nothing else.
		parameter.characters = "AÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬEÉÈẺẼẸÊẾỀỂỄỆIÍÌỈĨỊOÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢYÝỲỶỸỴUÚÙỦŨỤƯỨỪỬỮỰBCDĐFGHJKLMNPQRSTVWXZaáàảãạăắằẳẵặâấầẩẫậeéèẻẽẹêếềểễệiíìỉĩịoóòỏõọôốồổỗộơớờởỡợyýỳỷỹỵuúùủũụưứừửữựbcdđfghjklmnpqrstvwxz0123456789!?,.:;'$%&()-+=/|\"";
		descriptionFont = new FreeTypeFontGenerator(Resources.fontFile).generateFont(parameter);
		// Linear filtering keeps the size-50 glyphs smooth when they are drawn scaled.
		descriptionFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		click = assets.get(Resources.CLICK,Sound.class);
	}

	private void initContent() {
		setBounds(0, 0, 480, 800);

		Image greyBack = new Image(assets.get(Resources.GRASS,Texture.class));
		// Alpha 0.9 lets the screen underneath show through faintly.
		greyBack.setColor(1, 1, 1, 0.9f);
		addActor(greyBack);
		Image enterName = new Image(assets.get(Resources.ENTER_NAME,Texture.class));
		enterName.setBounds(50, 416, enterName.getPrefWidth(), enterName.getPrefHeight());
		addActor(enterName);

		TextField.TextFieldStyle textBoxStyle = new TextField.TextFieldStyle(descriptionFont, descriptionFont.getColor(), null, null, null);
		final TextField text = new TextField("",textBoxStyle);
		text.setTextFieldFilter(new TextField.TextFieldFilter() {

			@Override
			public boolean acceptChar(TextField textField, char c) {
				// Accepts only letters, digits and spaces, and only while the field holds fewer
				// than 9 characters, so typed names stop at 9: after "ABCDEFGHI" every further key
				// is rejected.
				return (Character.isLetterOrDigit(c) || c == ' ') && c != ')' && c != '(' && c != ':' && c!= '=' && c != '?' && c != '!' && c != '>' && c != '<' && c != '.' && c != '-' && c!= '_'  && c != '*' && textField.getText().length() < 9;
			}
		});
		text.setBounds(126, 470, 298, 78);
		addActor(text);

		// This local ok shadows the Runnable field, which is why the listener reaches the callback
		// through NameFrame.this.ok.
		ImageButton ok = new ImageButton(new TextureRegionDrawable(new TextureRegion(assets.get(Resources.OK_0,Texture.class))), new TextureRegionDrawable(new TextureRegion(assets.get(Resources.OK_1,Texture.class))));
		ok.setBounds(168, 312, 145, 107);
		ok.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				String input = text.getText();
				// The trim check also rejects names made only of spaces, such as "   ".
				if (text.getText().length() == 0 || input.trim().length() == 0) {
					screen.getGame().iFunctions.showToast("Your name must contain at least 1 character!");
				} else {
					// The frame leaves the stage before the request starts, so it cannot be tapped
					// again while the request runs.
					remove();
					if (NameFrame.this.ok != null)
						NameFrame.this.ok.run();
					screen.showWaitingDialog();
					screen.getGame().submitScore(new SubmitScoreEventListener() {

						@Override
						public void onSubmitScoreSuccess(final String result) {
							// postRunnable runs the work on the render thread, where the waiting
							// dialog and the leaderboard actors are changed.
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {
									screen.hideWaitingDialog();
									parseJSON(result);
								}
							});
						}

						@Override
						public void onSubmitScoreFailure(String error) {
							screen.hideWaitingDialog();
							screen.getGame().iFunctions.showToast("" + error);
						}
					}, score, text.getText());
				}
			}

			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The sound plays on press, and returning true is what makes the button receive
				// the matching touchUp.
				if (Resources.isSound()) {
					click.play();
				}
				return true;
			}
		});
		addActor(ok);
		addListener(new ClickListener() {
			public boolean keyDown(InputEvent event, int keycode) {
				// Back or Escape closes the prompt without submitting and consumes the key.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					hide();
					return true;
				}
				return false;
			}
		});
	}

	private void parseJSON(String json) {
		LeaderFrame leaderBoard = new LeaderFrame(screen);
		// Parses the reply as mode 0 data and shows the resulting leaderboard on the screen's UI
		// root.
		leaderBoard.updateGlobalData(LeaderFrame.parseModeData(0, json)).show(screen.getUi().getRoot());
	}
	public void show(Group father) {
		father.addActor(this);
	}

	public void hide() {
		remove();
	}
}
