package com.doodlemobile.gamecenter.api;

import org.apache.http.client.methods.HttpPost;

public abstract class ConnectAPI
{
	// the game-center server's base address, ending in "/"; every address of the library is built on it
	public static String URL_PRE = System.getProperty("gamecenter.url", "http://127.0.0.1:8360/");

	protected HttpPost httppost;
	protected int errorCode = APICode.SUCCESS;
	protected String mAPIName = null;

	public ConnectAPI()
	{
		httppost = new HttpPost(getUrl());
	}

	public void setAPIName(String name)
	{
		mAPIName = name;
	}

	public abstract HttpPost prepareRequest();

	public abstract boolean processResponse(Response response);

	public int getTimeOutConnection()
	{
		return 20000;
	}

	public int getTimeoutSocket()
	{
		return 30000;
	}

	public String getUrl()
	{
		return URL_PRE + "dm/GameCenterServlet";
	}
}
