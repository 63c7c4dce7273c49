/*
 * Plays the parent's actions with a facing direction added to each frame. The tile index becomes
 * the sequence value times anistep plus dir times directionstep. StateImpl copies the parent's
 * timing loop, so aids, nids, seq and delay must be filled by inflation before any state ticks.
 * The direction is set through setParam with STATE_PARAM_DIRECTION.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

/**
 * 带方向的动作动画。
 *
 */
public class DGTileAnimation extends DTileAnimation {

	/**
	 * 动画的方向状态id
	 */
	public final static int STATE_PARAM_DIRECTION = 10;
	/**
	 * The nested state reads this flag, not the one in DTileAnimation, because this one hides it.
	 * So the two classes are switched separately.
	 */
	public static boolean bAvoidSkipFrame = false;
	
	int anistep = 1; // 动作帧步长
	int directionstep = 1; // 动画方向步长

	/**
	 * 带方向的动作动画构造函数
	 */
	public DGTileAnimation(IContext context, AttributeSet attrs) {
		super(context, attrs);
		
		// Both steps come from the "anistep" and "dirstep" attributes and default to 1, which
		// gives plain tile index plus direction.
		anistep = attrs.getAttributeIntValue(null, "anistep", 1);
		directionstep = attrs.getAttributeIntValue(null, "dirstep", 1);
	}

	/**
	 * 创建带方向的动作动画状态。
	 */
	@Override
	public State createState() {
		return new StateImpl();
	}
	
	/**
	 * 带方向的动作动画状态。
	 *
	 */
	protected class StateImpl implements State {
		int findex;
		int aindex = -1;

		int dir = 0;			///动画状态中的方向
		long timeSpan = 0;
		int speed = 1000;		///播放速度
		int frameId = -1;		///动画第几帧，-1表示无帧

		@Override
		public void tick(long dt) {
			if (aindex >= 0 && delay[aindex].length > findex
					&& delay[aindex][findex] > 0) {
				// A speed of 1000 means normal rate. For example, speed 500 with dt 40 adds 20.
				timeSpan += dt * speed / 1000;
				while (timeSpan >= delay[aindex][findex] && delay[aindex][findex] > 0) {
					timeSpan -= delay[aindex][findex];
					findex++;
					if (findex >= seq[aindex].length) {
						_changeAction(nids[aindex]);
						// Stop when the next action is none or has no frames. Otherwise the loop
						// goes on using the next action's delays.
						if(aindex == -1 || seq[aindex].length == 0)
							break;
					}
					if(bAvoidSkipFrame)
						break;
				}
			}
			if (aindex >= 0 && seq[aindex].length > findex) {
				// Example: sequence value 3, anistep 4, dir 2 and directionstep 1 give 3*4 + 2*1 =
				// 14.
				frameId = seq[aindex][findex] * anistep + dir * directionstep;
			} else
				frameId = -1;

			if (frameId > c*r) {
				//probaly wrong
				frameId = -1;
			}
		}

		@Override
		public void changeAction(int action) {
			if (action != -1) {
				for (int i = 0; i < aids.length; i++)
					if (action == aids[i]) {
						_changeAction(i);
						return;
					}
			}
			_changeAction(-1);
		}

		protected void _changeAction(int action) {
			aindex = action;
			findex = 0;
			timeSpan = 0;
			if (aindex >= 0 && seq[aindex].length > findex) {
				frameId = seq[aindex][findex] * anistep + dir * directionstep;
			} else
				frameId = -1;
		}

		@Override
		public void setParam(int attr, int value) {
			switch (attr) {
			case 0:
				changeAction(value);
				break;
			case 1:
				speed = value;
				break;
			case STATE_PARAM_DIRECTION:
				// A new direction only shows in frameId after the next tick or action change.
				dir = value;
				
			}
		}

		@Override
		public Animation getAnimation() {
			return DGTileAnimation.this;
		}

		@Override
		public int getFrameId() {
			return frameId;
		}

		@Override
		public int getAction() {
			return (aindex != -1) ? aids[aindex] : -1;
		}

		@Override
		public int getParam(int attr) {
			int result = 0;
			switch (attr) {
			case 0:
				result = getAction();
				break;
			case 1:
				result = speed;
				break;
			case STATE_PARAM_DIRECTION:
				result = dir;
			}
			return result;
		}

	}

	

	
}
