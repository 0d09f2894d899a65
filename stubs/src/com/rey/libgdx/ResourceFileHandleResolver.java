/*
 * Stand-in for the rey libgdx resource resolver, which can't be had here: it answers libGDX
 * internal files (the app's assets).
 */
package com.rey.libgdx;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResourceFileHandleResolver implements FileHandleResolver {
	public ResourceFileHandleResolver(Context context) {
	}

	@Override
	public FileHandle resolve(String fileName) {
		return Gdx.files.internal(fileName);
	}
}
