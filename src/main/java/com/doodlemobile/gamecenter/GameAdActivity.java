package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class GameAdActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 构造一个WebView
		WebView webView = new WebView(this);
		webView.loadUrl("http://203.0.113.35:8080/aquarium_v1/help.html");
		
		// 显示WebView
		setContentView(webView);
	}

}
