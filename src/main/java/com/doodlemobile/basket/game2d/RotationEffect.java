/*
 * Effect that turns its sprite by a fixed angle around a pivot. The pivot is given as an offset in
 * the sprite's own rotated frame, and the turn is applied once per update call whatever the
 * elapsed time.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MathUtil;

public class RotationEffect implements Effect{
	private float rotation = 0.0f;
	private float rx = 0.0f;
	private float ry = 0.0f;
	private float startx;
	private float starty;
	
	public RotationEffect(float rot,float x,float y,Sprite sprite){
		rotation = rot;
		rx = x;
		ry = y;
	}
	
	public void setAngle(float a){
		rotation = a;
	}
	
	@Override
	public void onAttach(Sprite sprite) {
		
	}

	@Override
	public void onDetach(Sprite sprite) {
		
	}
	
	float angle;
	float xx;
	float yy;

	@Override
	public void update(Sprite sprite, long dt) {
		// offset (rx, ry) rotated into the sprite's current orientation
		angle = -sprite.a;
		// (xx, yy) is the offset (rx, ry) expressed in scene axes for the sprite's current angle.
		xx = rx*MathUtil.cos(angle) + ry*MathUtil.sin(angle);
		yy = -rx*MathUtil.sin(angle) + ry*MathUtil.cos(angle);
		
		// In scene coordinates, the pivot is the sprite position minus that offset.
		startx = sprite.x - xx;
		starty = sprite.y - yy;
		
		
		
		// The offset is rotated by rotation and added back to the pivot; with rotation 0, the
		// sprite ends exactly where it started.
		sprite.x = startx + xx*MathUtil.cos(rotation)+yy*MathUtil.sin(rotation);
		sprite.y = starty - xx*MathUtil.sin(rotation)+yy*MathUtil.cos(rotation);
		// The angle accumulates, so every update turns the sprite by rotation again.
		sprite.a += rotation;
	}

	@Override
	public void precommit(RenderQueue dst, Sprite sprite) {
		
	}

	@Override
	public void postcommit(RenderQueue dst, Sprite sprite, Snapshot snapshot) {
		
	}

	@Override
	public void release() {
		
	}

}
