/*
 * Draws one texture as a sprite whose size follows the texture's pixel size times a scale. Setting
 * a texture updates the size and the logic-side reference at once. The drawable's texture is
 * switched only later, when the posted message reaches handleRenderMessage. Each commit copies
 * position, angle, size and colour into a pooled snapshot and queues it, either as is or shifted
 * by a camera offset.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

public class StaticImageSprite extends Sprite implements RenderQueue.RenderMessageHandler{
	
	protected StaticImageDrawable drawable;
	protected Texture texture;
	/**
	 * Colour multipliers are copied into every snapshot at commit, so a change shows from the next
	 * commit on.
	 */
	public float red = 1, green = 1, blue = 1, alpha = 1;
	
	public StaticImageSprite(IContext context) {
		super(context);
		drawable = new StaticImageDrawable();
	}
	
	public StaticImageSprite(IContext context, Texture texture) {
		super(context);
		this.drawable = new StaticImageDrawable(texture);
		
		if ( texture != null ) {
			sx = texture.getImageWidth();
			sy = texture.getImageHeight();
		}
		
		this.texture = texture;
	}
	
	
	public void setTexture(Texture texture) {
		// The drawable is not touched here; the texture travels as the message object and is
		// applied in handleRenderMessage, while sx, sy and the texture field change immediately.
		context.postMessage(this, 0, 0, texture);
		
		if ( texture != null ) {
			sx = texture.getImageWidth();
			sy = texture.getImageHeight();
		}
		
		this.texture = texture;
	}
	
	public Texture getTexture() {
		return texture;
	}
	
	
	@Override
	public void activeResources() {
		final Texture _texture = texture;

		if ( _texture != null ) {
			_texture.active();
		}
	}

	@Override
	public void commit(RenderQueue glQueue) {
		StaticImageDrawable _drawable = drawable;
		
		if ( _drawable == null ) 
			return;
		
		final SnapshotImpl sprite = allocSnapshot();
		
		sprite.drawable = _drawable;
		
		sprite.x = x;
		sprite.y = y;
		
		sprite.a = a;
		
		sprite.sx = sx;
		sprite.sy = sy;
		
		sprite.red = red;
		sprite.green = green;
		sprite.blue = blue;
		sprite.alpha = alpha;
			
		glQueue.add(sprite);
	}

	@Override
	public void commit(RenderQueue glQueue, float _cx, float _cy) {
		StaticImageDrawable _drawable = drawable;
		
		if ( _drawable == null ) 
			return;
		
		SnapshotImpl sprite = allocSnapshot();
		
		sprite.drawable = _drawable;
		
		// Subtracts the camera offset, e.g. x = 100 with _cx = 30 gives a snapshot x of 70.
		sprite.x = x - _cx;
		sprite.y = y - _cy;
		
		sprite.a = a;
		
		sprite.sx = sx;
		sprite.sy = sy;
		
		sprite.red = red;
		sprite.green = green;
		sprite.blue = blue;
		sprite.alpha = alpha;
			
		glQueue.add(sprite);
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		if ( drawable != null ) {
			drawable.setTexture((Texture)obj);
		}
	}
	
	
	@Override
	public void setScale(float xScale, float yScale) {
		// With no texture the size stays as it was; otherwise a 64-pixel-wide texture at xScale
		// 0.5 gives sx = 32.
		if ( texture != null ) {
			sx = texture.getImageWidth() * xScale;
			sy = texture.getImageHeight() * yScale;
		}
	}
	
}
