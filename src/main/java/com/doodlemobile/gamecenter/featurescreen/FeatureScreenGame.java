/*
 * Serializable holder of the promoted game's market URI and image URI; the constructor's time
 * argument is not kept.
 */
package com.doodlemobile.gamecenter.featurescreen;

import java.io.Serializable;

public class FeatureScreenGame implements Serializable{
	
	public String mMarketUri = "";
	public String imageuri = "";
	
	public FeatureScreenGame(String marketuri,String imageuri,long time)
	{
		mMarketUri = marketuri;
		this.imageuri = imageuri;
	}
	
	public FeatureScreenGame(FeatureScreenGame fsg) {
		imageuri = fsg.imageuri;
		mMarketUri = fsg.mMarketUri;
	}

}
