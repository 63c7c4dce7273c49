/*
 * Plays one timeline of controllers against a view tree. prepare binds each controller to its
 * view, turns every Tween into a begin event and an end event and every Trigger into one event,
 * then sorts them by time. start must follow prepare. update then advances a clock, dispatches
 * each event whose time has been reached in sorted order, and gives the still active tweens their
 * elapsed time. playcursor, activeTweens and activeCount hold the playback position that update,
 * playToEnd and reset share.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;
import java.util.Collections;

public class Trailer {
	
	public static final int STATE_READY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_END = 2;
	
	/**
	 * Set by prepare and never cleared; start refuses to run until it is true.
	 */
	private boolean bPrepared = false;
	
	protected int state = STATE_READY;
	
	public ArrayList<TrailerController> controls = new ArrayList<TrailerController>();
	public ArrayList<TrailerEvent> events = new ArrayList<TrailerEvent>();
	
	int id;
	
	long time;
	
	/**
	 * Index of the next event in the sorted events list that has not yet been dispatched; update
	 * and playToEnd only move it forward.
	 */
	int playcursor = 0;
	
	public Trailer(IContext context) {
		
	}
	
	public Trailer(IContext context, AttributeSet attrs) {
		this(context);
		initByAttributes(attrs);
	}
	
	private void initByAttributes(AttributeSet attrs) {
		// Reads the resource value of the tag's id attribute, or -1 when there is none;
		// TrailerSet.getTrailer matches against this value.
		id = attrs.getIdAttributeResourceValue(-1);
	}
	
	public void prepare(UIView root) {
		bPrepared = true;
		// Controllers are bound to their views before events are built, so a controller whose view
		// cannot be found throws here and leaves the events list as it was.
		int size = controls.size();
		for (int i = 0; i < size; ++i) {
			TrailerController controller = controls.get(i);
			controller.prepare(root);
		}
		
		events.clear();
		for (int i = 0; i < size; ++i) {
			TrailerController controller = controls.get(i);
			
			if (controller instanceof Tween) {
				Tween tween = (Tween) controller;
				// Event ids are controller indexes, which update uses to look the controller back
				// up; at equal times the sort puts a tween's begin (type 1) ahead of its end (type
				// 2), so a zero-length tween still begins first.
				events.add(new TrailerEvent(TrailerEvent.TWEEN_BEGIN, i, tween.getStartTime()));
				events.add(new TrailerEvent(TrailerEvent.TWEEN_END, i, tween.getEndTime()));
			} else {
				// Any controller that is not a Tween must be a Trigger, or this cast fails.
				Trigger trigger = (Trigger) controller;
				events.add(new TrailerEvent(TrailerEvent.TRIGGER, i, trigger.getTriggerTime()));
			}
		}
		events.trimToSize();
		
		Collections.sort(events, TrailerEvent.compare);
		
		// Each event adds at most one active tween, so the event count bounds how many tweens can
		// be active at once.
		activeTweens = new Tween[events.size()];
	}
	
	public boolean isPrepared() {
		return bPrepared;
	}
	
	public int getState() {
		return state;
	}
	
	public void start() {
		// Allowed from READY or END after prepare; calling it while PLAYING or before prepare
		// throws.
		if ((state == STATE_READY || state == STATE_END) && bPrepared) {
			this.reset();
			state = STATE_PLAYING;
		} else {
			throw new RuntimeException("Ouch!");
		}
	}
	
	long getTime() {
		return time;
	}

	/**
	 * 重置动画
	 */
	public void reset() {
		// Drops any active tweens without calling their onEnd and rewinds to the first event; the
		// events built by prepare stay.
		time = 0;
		playcursor = 0;
		activeCount = 0;
		state = STATE_READY;
	}
	
	private Tween activeTweens[];
	private int activeCount = 0;
	
	/**
	 * 动画逐帧
	 * @param delta
	 */
	public void update(long delta) {
		if (state == STATE_PLAYING) {
			time += delta;
			// Dispatches every event due at or before the new time; e.g. a tween with startt 100
			// and d 200 begins when time first reaches 100 and ends when it reaches 300.
			while (playcursor < events.size()) {
				TrailerEvent e = events.get(playcursor);
				if (e.time > time) {
					break;
				}
				switch(e.type) {
				case TrailerEvent.TRIGGER:
					((Trigger)controls.get(e.id)).execute();
					break;
				case TrailerEvent.TWEEN_BEGIN:
					beginTween((Tween) controls.get(e.id));
					break;
				case TrailerEvent.TWEEN_END:
					endTween((Tween) controls.get(e.id));
					break;
				}
				playcursor++;
			}
			// END is set once the last event is dispatched; because each begin has a matching end,
			// no tween is left active at that point.
			if (playcursor >= events.size()) {
				state = STATE_END;
			}
			// Tweens ended above are already removed, so each tween here gets an elapsed time from
			// 0 up to, but below, its duration.
			for (int i = 0; i < activeCount; i++) {
				Tween t = activeTweens[i];
				t.update(delta, time-t.getStartTime());
			}
		}
	}
	
	/** 
	 * 开始动画
	 */
	private void beginTween(Tween tween) {
		tween.onBegin();
		// activeCount stays within the array because prepare sized it to the event count.
		activeTweens[activeCount++] = tween;
	}
	/**
	 * 动画结束通知
	 */
	private void endTween(Tween tween) {
		tween.onEnd();
		int i = 0;
		// Finds the tween and shifts later entries down by one, keeping begin order; a tween not
		// in the list is left alone after its onEnd.
		while (i < activeCount && activeTweens[i] != tween) {
			i++;
		}
		if (i != activeCount) {
			activeCount--;
			while (i < activeCount) {
				activeTweens[i] = activeTweens[i+1];
				i++;
			}
		}
	}
	/**
	 * 播放到结束状态
	 */
	public void playToEnd() {
		// Dispatches every remaining event at once, moving time to each event's timestamp; tweens
		// get their begin and end hooks but no update calls, and state is not changed.
		while (playcursor < events.size()) {
			TrailerEvent e = events.get(playcursor);
			time = e.time;
			switch(e.type) {
			case TrailerEvent.TRIGGER:
				((Trigger)controls.get(e.id)).execute();
				break;
			case TrailerEvent.TWEEN_BEGIN:
				beginTween((Tween) controls.get(e.id));
				break;
			case TrailerEvent.TWEEN_END:
				endTween((Tween) controls.get(e.id));
				break;
			}
			playcursor++;
		}
	}
	
	public int getId() {
		return id;
	}
}
