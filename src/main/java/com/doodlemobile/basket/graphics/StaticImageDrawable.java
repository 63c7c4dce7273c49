/*
 * Draws a texture's image as a quad from -0.5 to 0.5 on both axes. It is tinted by the snapshot's
 * colour with premultiplied alpha, and it draws nothing while no texture is set.
 */
package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * A whole texture drawn as the unit square centred on the origin; the snapshot's scale gives its size.
 */
public class StaticImageDrawable implements Drawable {
	private Texture texture;

	public StaticImageDrawable() {
	}

	public StaticImageDrawable(Texture texture) {
		this.texture = texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrix, Object args) {
		// The field is read once into a local, so a concurrent setTexture(null) cannot clear it
		// between the null check and the draw.
		Texture _texture = texture;
		if (_texture == null)
			return;
		Sprite.SnapshotImpl s = (Sprite.SnapshotImpl) args;
		// Texture coordinates run from 0 to the image proportions. Texture returns 1 for both, so
		// the whole texture is sampled.
		Util.nativeRenderRect1(matrix.getNativeObj(), _texture.getTextureId(), s.red * s.alpha,
				s.green * s.alpha, s.blue * s.alpha, s.alpha, -0.5f, -0.5f, 1, 1, 0, 0,
				_texture.getImageWidthProportion(), _texture.getImageHeightProportion());
	}
}
