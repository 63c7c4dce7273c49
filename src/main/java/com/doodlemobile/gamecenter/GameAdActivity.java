/*
 * Shows a help page in a full-screen WebView, loaded from ConnectAPI.URL_PRE plus a fixed relative
 * path.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.doodlemobile.gamecenter.api.ConnectAPI;

public class GameAdActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 构造一个WebView
		WebView webView = new WebView(this);
		webView.loadUrl(ConnectAPI.URL_PRE + "aquarium_v1/help.html");
		
		// 显示WebView
		setContentView(webView);
	}

}
