/*
 * Tracks touch input and a per-frame score for the game scene. The first touch starts scoring and
 * arms a growing acceleration value, and pause stops both.
 */
package com.jalrarel;

import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

public class JalraRelScene extends GameScene {

    float current_x = 0;
	float current_y = 0;
	long step = 300;
    int update_frequency = 0;
	public int score;
	boolean bTouched = false;
	boolean bEatFeed = false;
	boolean paused = false;
	boolean fly_up = false;
	boolean bReady = false;
	boolean beffect = true;
	int effect_time = 0;

	float acceleration = 0 ;

    AnimationSprite a_sprite;
    Animation a_wind;
	Animation a_plane;
    AnimationSprite a_wind_sprite;

	DynamicLayer dynamic_layer1;
	
	public void pause(){
		paused = true;
	}
	
	public void resume(){
		paused = false;
	}

    public JalraRelScene(IContext context) {
        super(context);
    }
    
    @Override
	public boolean onTouchEvent(MotionHelper e) {
		if(!paused){
		// down
		if(e.getAction() == MotionHelper.ACTION_DOWN ){
			// Acceleration is reset only when the touch lies right of x = 0.
			current_x = e.getX();
			current_y = e.getY();
			if( current_x > 0 ){
			acceleration = 0;
			}
			bTouched = true;
			fly_up = true;
		}
		// move
		if(e.getAction() == MotionHelper.ACTION_MOVE ){
		   	fly_up = true;
		}
		// up
		if(e.getAction() == MotionHelper.ACTION_UP ){
			if( current_x >0 ){
			    acceleration = 0;
			    }		   	
		   	// Releasing clears fly_up but leaves bTouched set, so scoring continues after the
		   	// first touch.
		   	fly_up = false;
		}
		}
		return super.onTouchEvent(e);
	}

    @Override
	public void update(long dt) {
		super.update(dt);
		if ( !paused ){
		if( bReady ){
			// bReady is set in the same update that first sees bTouched, but after this line, so
			// acceleration starts rising by 0.2 on the following update.
			acceleration += 0.2f;
		}
        if( bTouched)
		{
			bReady = true;
			// The counter runs from 0 to 5, so score rises once every six touched updates: five
			// updates only increment the counter, then the sixth scores and resets it.
			if( update_frequency == 5 )
			{
				score++;
				
			    update_frequency = 0;
			}
			else 
				update_frequency++;
		}
       }
	}

    public long setStep(long dt) {
		step = dt;
		return step;
    }
   
    public long getStep() {
		return step;
    }
}
