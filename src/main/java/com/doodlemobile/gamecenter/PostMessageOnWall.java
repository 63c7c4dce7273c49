/*
 * Builds a wall post for the user who owns the access token and sends it asynchronously as a POST
 * to the Graph API path "/me/feed". Which constructor filled the fields decides whether the post
 * is plain text or a link with picture, name and caption. The inner listener only logs the
 * response.
 */
package com.doodlemobile.gamecenter;

import android.os.Bundle;
import android.util.Log;

import com.doodlemobile.gamecenter.facebook.BaseRequestListener;
import com.facebook.android.AsyncFacebookRunner;

public class PostMessageOnWall {

	String mAccessToken = null;
	String mMessage = null;
	String mPicture = null;
	String mLinkName = null;
	String mLink = null;
	String mCaptionName = null;
	AsyncFacebookRunner mAsyncRunner = null;
	
	public PostMessageOnWall(AsyncFacebookRunner asyncRunner, String accessToken, String message){
		mAsyncRunner = asyncRunner;
		mAccessToken = accessToken;
		mMessage = message;
		
	}
	
	public PostMessageOnWall(AsyncFacebookRunner asyncRunner, String accessToken, String picture, String linkName, String captionName, String link){
		mAsyncRunner = asyncRunner;
		mAccessToken = accessToken;
		mPicture = picture;
		mCaptionName = captionName;
		mLinkName = linkName;
		mLink = link;
	}
	
	public void post(){
		 Bundle params = new Bundle();
         // The token must not be null, or getBytes throws NullPointerException before any request
         // is made; the bytes use the platform default charset.
         params.putByteArray("access_token", mAccessToken.getBytes());
         
         // A non-null message wins, so any link fields are dropped; the second constructor leaves
         // mMessage null so the link branch runs.
         if(mMessage!=null)
             params.putByteArray("message", mMessage.getBytes());
         else{
        	 
             if(this.mPicture!=null)
            	 params.putString("picture", mPicture);
             if(this.mLinkName!=null)
            	 params.putString("name", mLinkName);
             if(this.mCaptionName!=null)
            	 params.putString("caption", mCaptionName);
             if(this.mLink!=null){
            	 String tempLink = mLink.replace("market://", "https://market.android.com/");
            	 Log.d("Facebook-Example", "link: "+tempLink);
            	 params.putString("link", tempLink);
             }
             
         }
         // Returns at once; the result arrives later in the listener.
         mAsyncRunner.request("/me/feed", params, "POST", new PostMessageRequestListener(), null);

	}
	
	 private class PostMessageRequestListener extends BaseRequestListener {
	        @Override
	        public void onComplete(final String response, final Object state) {
	            // A null response or a logging failure is caught and printed here rather than
	            // passed on to the runner.
	            try {
	                Log.d("Facebook-Example", "Response: " + response.toString());
	                
	            } catch (Exception e) {
	            	Log.d("Facebook-Example", "Response has error");
                    e.printStackTrace();
	            }
	        }
	 }
}
