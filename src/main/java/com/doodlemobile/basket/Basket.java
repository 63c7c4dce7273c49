/*
 * Keeps the running game activity in a static field, returned as an Activity.
 */
package com.doodlemobile.basket;

import android.app.Activity;

public class Basket {
	public static GameActivity currentActivity;
	public static Activity getActivity(){
		return currentActivity;
	}
}
