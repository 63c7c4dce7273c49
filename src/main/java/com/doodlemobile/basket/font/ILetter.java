package com.doodlemobile.basket.font;

/**
 * One glyph of an {@link IFont}: its advance and size in pixels and its place in the font texture (0..1).
 */
public class ILetter {
	public final char mCharacter;
	public final int mAdvance;
	public final int mWidth;
	public final int mHeight;
	public final float mTextureX;
	public final float mTextureY;
	public final float mTextureWidth;
	public final float mTextureHeight;

	public ILetter(char character, int advance, int width, int height,
			float textureX, float textureY, float textureWidth, float textureHeight) {
		mCharacter = character;
		mAdvance = advance;
		mWidth = width;
		mHeight = height;
		mTextureX = textureX;
		mTextureY = textureY;
		mTextureWidth = textureWidth;
		mTextureHeight = textureHeight;
	}
}
