/*
 * Declares one no-argument reset callback for implementers to supply.
 */
package com.doodlemobile.gamecenter;

public interface FeatureViewResetCallBack {
	
	public void reset();

}
