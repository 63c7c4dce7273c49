/*
 * Holds one scheduled timeline step: its kind, the index of its controller in Trailer.controls,
 * and its time.
 */
package com.doodlemobile.basket.ui.trailer;

import java.util.Comparator;

class TrailerEvent {
	public final static int TRIGGER = 0;
	public final static int TWEEN_BEGIN = 1;
	public final static int TWEEN_END   = 2;
	
	int type;
	int id;
	long time;
	
	public final static Comparator<TrailerEvent> compare = new Comparator<TrailerEvent>() {
		@Override
		public int compare(TrailerEvent lhs, TrailerEvent rhs) {
			// Orders by time, then by controller index, then by kind, so events at the same time
			// keep a fixed order and a tween begins before it ends.
			if (lhs.time < rhs.time) {
				return -1;
			} else if (lhs.time > rhs.time) {
				return 1;
			} else if (lhs.id != rhs.id) {
				return lhs.id - rhs.id;
			} else {
				return lhs.type - rhs.type;
			}
		}
		
	};
	
	TrailerEvent(int type, int id, long time) {
		this.type = type;
		this.id = id;
		this.time = time;
	}
}
