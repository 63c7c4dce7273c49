/*
 * Groups the trailers read from one XML document; prepare binds all of them to one view tree, and
 * getTrailer finds one by id.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

public class TrailerSet {
	ArrayList<Trailer> trailers = new ArrayList<Trailer>();
	
	public TrailerSet(IContext context) {
		
	}
	
	public TrailerSet(IContext context, AttributeSet attrs) {
	}
	
	public void prepare(UIView root){
		int size = trailers.size();
		for (int i = 0; i < size; ++i) {
			Trailer trailer = trailers.get(i);
			trailer.prepare(root);
		}
	}
	
	/**
	 * 获取Trailer
	 * @param id	Trailer id
	 * @return
	 */
	public Trailer getTrailer(int id) {
		int size = trailers.size();
		Trailer trailer;
		
		// Linear scan; with duplicate ids the first trailer in document order wins, and no match
		// returns null.
		for (int i = 0; i < size; ++i) {
			trailer = trailers.get(i);
			if (trailer.id == id) {
				return trailer;
			}
			
		}
		return null;
	}
}
