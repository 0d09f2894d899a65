/*
 * Gives access to one Texture; IFunctions.getImageProfiles returns these keyed by string.
 */
package com.solronex.brick;

import com.badlogic.gdx.graphics.Texture;

public interface ITexture {
	public Texture getTexture();
}
