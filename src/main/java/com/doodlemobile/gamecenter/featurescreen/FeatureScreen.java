/*
 * Shows a full-screen promotional image for another game over the current activity.
 * SetOnFeatureScreen keeps one shared FeatureScreen and starts a DownloadingScreen task. On its
 * first run that task fetches game info through DownloadFeatureScreenInfoAPI; it then reads the
 * stored FeatureScreenGame and downloads or decodes its image. onPostExecute shows the overlay at
 * once or, in delayed mode, polls until setActiveFromDelay is called. The overlay closes by timer,
 * back key or removeFeatureScrenn, listeners hear its start and cancel, and setInactiveThisTime
 * blocks a pending show.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.ResourceFileManager;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.net.Client;

public class FeatureScreen {
	
	/**
	 * Single shared instance, created by the first SetOnFeatureScreen and reused with a refreshed
	 * context on later calls.
	 */
	private static FeatureScreen featurescreen = null;
	/**
	 * Once set, later tasks skip the network request and use the stored game; it is reset only
	 * when no game can be read back from preferences.
	 */
	private static boolean HAVEREQUEST = false;
	/**
	 * Cleared by every SetOnFeatureScreen; while set, neither onPostExecute nor the delay poller
	 * shows the screen.
	 */
	private static boolean inactive = false;
	
        static DownloadingScreen ds = null;
        /**
         * Display time in seconds, overwritten by every SetOnFeatureScreen call.
         */
        private static float waittime = 5.0f;
        /**
         * Message code for dismissHandler; the handler drops any other pending MSG, so a back-key
         * dismissal also cancels the timed one.
         */
        private static final int MSG = 12321; 
        /**
         * Used when autoDismissTime is 0, giving 10 seconds on screen.
         */
        private static final float defaultAutoDismissTime = 10.f;
        
        private static Canvas canvas = new Canvas() ;
        private static Bitmap bitmap = null;
        private static AlphaAnimation fadeInAnimation = null;
        
        DisplayMetrics metrics = new DisplayMetrics();
        private Context context = null;
        private Bitmap ScreenImage = null;
        public DownloadFeatureScreenImage downloadImage = null;
        
        FeatureScreenGame fsg = null;
    	private FeatureScreenLayout fsl = null;
    	private boolean isLandscape = false;
    	private boolean isReady = false;
    	private boolean isDelayForReady = false;
    	Handler delayShowHandler = null;
    	
        /**
         * Bound to the looper of the thread that builds the instance; both timed and back-key
         * dismissals arrive here.
         */
        Handler dismissHandler = new Handler()
        {
        	public void handleMessage(android.os.Message msg)
        	{
        		removeMessages(MSG);
        		removeFeatureScrenn();
        	}
        };
        
    	/**
    	 * Private, so instances only come from SetOnFeatureScreen.
    	 */
    	private FeatureScreen(Context context) 
    	{
    		setContext(context);
    		downloadImage = new DownloadFeatureScreenImage(context);
    	}
    	
    	private void setReady(boolean ready){
    		this.isReady = ready;
    	}
    	
    	public static void SetOnFeatureScreen(Context context,float time)
    	{
    		SetOnFeatureScreen(context, time, false);
    	}
    	
    	/**
    	 * The context must be an Activity because setContext casts it. Each call starts a new task
    	 * even if one is still running; tasks wait on a shared lock and run one at a time.
    	 */
    	public static void SetOnFeatureScreen(Context context,float referenceTime,boolean isDelayForReady)
    	{
    		inactive = false;
    		waittime = referenceTime;
    		if(featurescreen == null)
    		{
    			featurescreen = new FeatureScreen(context);
    			featurescreen.isDelayForReady = isDelayForReady;
    		}else
    		{
    			featurescreen.isDelayForReady = isDelayForReady;
    			featurescreen.setContext(context);
    			featurescreen.downloadImage.setContext(context);
    		}
    		new DownloadingScreen(featurescreen).execute(context);
    	}
    	
    	/**
    	 * Refreshes the display metrics and derives orientation from them: width above height
    	 * counts as landscape, e.g. 1280x720 gives true, while a square screen counts as portrait.
    	 */
    	private void setContext(Context context){
    		this.context = context;
    		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		isLandscape = metrics.widthPixels > metrics.heightPixels;
    	}
    	
        /**
         * Polls every 330 ms until setActiveFromDelay marks the instance ready, then shows once
         * and clears the flag; if inactive was set in the meantime it only clears the flag. The
         * handler is created once and reused.
         */
        private static void showFeatureScreenForDelay(){
        	if(featurescreen.delayShowHandler == null)
        		featurescreen.delayShowHandler = new Handler(){
        			public void handleMessage(android.os.Message msg)
        			{
        				if (featurescreen.isReady && !inactive)
        				{
        					showFeatureScreen(waittime);
        					featurescreen.isReady = false;
        				}
        				else if (!featurescreen.isReady){
        					sendEmptyMessageDelayed(0, 330);
        				}
        				else if(inactive){
        					featurescreen.isReady = false;
        				}
        			}
        		};
        		featurescreen.delayShowHandler.sendEmptyMessageDelayed(0, 330);
        }
        
        /**
         * The next poll, within about 330 ms, shows the screen; calling this before polling starts
         * makes the first poll show it.
         */
        public static void setActiveFromDelay(){
        	featurescreen.setReady(true);
        }
        
        /**
         * Does nothing unless a context, a game and a decoded image all exist. Any earlier overlay
         * is detached before the new layout is built, so repeated shows do not stack views.
         */
        private static void showFeatureScreen(float limitedTime)
        {
        	try{
        		
        		if(featurescreen != null && featurescreen.context != null && featurescreen.fsg != null 
        				&& DownloadFeatureScreenImage.pic != null )
        		{
        			featurescreen.setAutoDismissTime(limitedTime);
        			if(featurescreen.fsl != null && featurescreen.fsl.getParent() != null)
        				((ViewGroup)featurescreen.fsl.getParent()).removeView(featurescreen.fsl);
        			featurescreen.fsl = new FeatureScreenLayout(featurescreen.context,null,featurescreen.dismissHandler,featurescreen.metrics);
        			featurescreen.fsl.setOnCancelListemer(featurescreen.oncancellistener);
        			featurescreen.fsl.setFeatureGame(featurescreen.fsg);
        			((Activity)featurescreen.context).addContentView(featurescreen.fsl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        			// The view id is looked up by name in the host package's resources at runtime.
        			ImageView imageview = (ImageView)(featurescreen.fsl.findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(featurescreen.context).mPackageName, "id",
                                      "featurescreen_image")));
                    BitmapDrawable bd = new BitmapDrawable(featurescreen.downloadImage.pic);
        			imageview.setBackgroundDrawable(bd);
        			
                    // Loaded on the first show and kept in a static for later shows.
                    if(fadeInAnimation == null)
                    	fadeInAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(featurescreen.context, ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(featurescreen.context).mPackageName, "anim",
                                                "dm_promo_fade_in")); 
                    featurescreen.fsl.setVisibility(View.VISIBLE);
                    if(featurescreen.onstartshowlistener != null)
                    {
	                    featurescreen.onstartshowlistener.onStartShow();
                    }
                    if(fadeInAnimation != null)
                    	imageview.startAnimation(fadeInAnimation);
        			// The package name is the segment after the first "=" of the market URI, e.g.
        			// "...id=a.b" gives "a.b"; a URI without "=" throws into the catch below.
        			DoodleMobileAnaylise.logEvent(16, featurescreen.fsg.mMarketUri.split("=")[1],"Appear","FeatureScreen",false);
        			// Seconds are converted to milliseconds, e.g. 5.0 becomes 5000 ms; a time of 0
        			// falls back to 10 seconds.
        			if(featurescreen.autoDismissTime != 0)
        				featurescreen.dismissHandler.sendEmptyMessageDelayed(MSG, (long)(featurescreen.autoDismissTime * 1000));
        			else
        				featurescreen.dismissHandler.sendEmptyMessageDelayed(MSG, (long)(defaultAutoDismissTime * 1000));
        		}
        	}catch(OutOfMemoryError e)
        	{
        		// On running out of memory the newly created overlay is hidden.
        		featurescreen.fsl.setVisibility(View.GONE);
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    	private float autoDismissTime = 0;
        private void setAutoDismissTime(float time){
        	this.autoDismissTime = time; 
        }
         /**
          * Runs the info request and image fetch off the UI thread and returns an APICode that
          * onPostExecute turns into a show.
          */
         static class DownloadingScreen extends AsyncTask<Context, Void, Integer>
         {
                 private FeatureScreen fs = null;
          	private static Object lock = new Object();
          	
                 public DownloadingScreen(FeatureScreen fs)
                 {
                         this.fs = fs;
                 }
                 @Override
                 protected Integer doInBackground(Context... params) 
                 {
                	 // The lock is static, so tasks started by repeated SetOnFeatureScreen calls
                	 // cannot interleave on HAVEREQUEST or the image.
                	 synchronized (lock) {
	                     Log.w("FeatureScreenLog", "FeatureScreen is go !");
	                     try 
	                     {
	                    	 if(!HAVEREQUEST)
	                    	 {
	                    		 HAVEREQUEST = true;
		                         DownloadFeatureScreenInfoAPI dsia = new DownloadFeatureScreenInfoAPI(params[0],fs.isLandscape);
		                         // On a failed request HAVEREQUEST stays true, so later tasks go
		                         // straight to whatever game is already stored.
		                         int res = Client.connect(params[0], dsia);
		                         if(res != APICode.SUCCESS)
		                         {
		                        	 if(APICode.NETWORK_UNREACHABLE == res){
		                        		 Log.w("FeatureScreenLog", "NETWORK_UNREACHABLE while download image message !");
		                        		 return APICode.NETWORK_UNREACHABLE;
		                        	 }
		                        	 Log.w("FeatureScreenLog", "ERROR while download image message !");
		                        	 return APICode.ERROR;
		                         }
	                    	 }
	                    	 
	                    	 //msg ok!
	                    	 //to download pic
	                    	 Log.w("FeatureScreenLog", "FeatureScreen process info !");
	                    	 // Reads the game from preferences, whether it was saved by the
	                    	 // request above or by an earlier run.
	                    	 fs.fsg = FeatureScreenPrefercence.getFeatureScreenGame(params[0]);
	                    	 if(fs.fsg == null)
	                    	 {
	                    		 HAVEREQUEST = false;
	                    		 Log.w("FeatureScreenLog", "msg error!");
	                    		 return APICode.ERROR;
	                    	 }
	                    	 else 
	                    	 {
	                    		 // Stops when isPackageUnInstall returns false for the promoted
	                    		 // package.
	                    		 if(!FeatureGamesFactory.isPackageUnInstall(fs.context,fs.fsg.mMarketUri.split("=")[1]) )
	                    		 {
	                    			 Log.w("FeatureScreenLog", "game is already Downloading!");
	                    			 return APICode.ERROR;
	                    		 }
	                    		 // The image is fetched again when preferences ask for it or none
	                    		 // is held in memory; otherwise the task returns SUCCESS without
	                    		 // any network use.
	                    		 if(FeatureScreenPrefercence.isNeedDownloadPic() || DownloadFeatureScreenImage.pic == null)
	                    		 {
	                    				 fs.downloadImage.SetURL(fs.fsg.imageuri);
	                    				 if(fs.downloadImage.isNetworkAvailable(params[0]))
	                    				 {
			                    			 boolean ret_img = fs.downloadImage.DownloadingOrJustDecoding();
			                    			 if(!ret_img)
			                    			 {
			                    				 Log.w("FeatureScreenLog", "FeatureScreen image is fail !");
			                    				 return APICode.ERROR;
			                    			 }
			                    			 else
			                    			 {
			                    				 // Clearing the flag lets later tasks reuse the
			                    				 // decoded image while it stays in memory.
			                    				 FeatureScreenPrefercence.setNeedDownloadPic(false);
			                    			 }
	                    				 }
	                    				 else
	                    				 {
	                    					 Log.w("FeatureScreenLog", "FeatureScreen no network !");
	                    					 return APICode.ERROR;
	                    				 }
	                    		 }else{
	                    			 Log.w("FeatureScreenLog", "FeatureScreen is ready !");
	                    			 return APICode.SUCCESS;
	                    		 }
	                    	 }
	                     } catch (Exception e)
	                     {
	                    	 e.printStackTrace();
	                    	 return APICode.ERROR;
	                     }
                	 }
                	 // Reached only after the image was downloaded or decoded.
                	 return APICode.SUCCESS;
                 }
                 
           	  @Override
                  protected void onPostExecute(Integer result) 
                  {
           		  	Log.w("FeatureScreenLog", "FeatureScrenn show = "+result);
                       // inactive is checked again here because setInactiveThisTime can be called
                       // while the task runs.
                       if(result.equals(APICode.SUCCESS) && !inactive )
                       {
	                    	   if(featurescreen.isDelayForReady)
	                    	   {
	                    		   Log.w("FeatureScreenLog", "Ready to Show FeatureScreen");
	                    		   showFeatureScreenForDelay();
	                    	   }  
	                    	   else
	                    	   {
	                    		   Log.w("FeatureScreenLog", "Show FeatureScreen");
	                    		   showFeatureScreen(waittime);
	                    	   }
                       }
                  }
          }
        /**
         * Applies only to the current round, since the next SetOnFeatureScreen clears it; it has
         * no effect before an instance exists.
         */
        public static void setInactiveThisTime()
        {
        	if(featurescreen != null)
        		featurescreen.inactive = true;
        }
        /**
         * Host activities forward key events here. Returns true, consuming the event, only for
         * back while the overlay is visible, and routes that dismissal through dismissHandler like
         * the timer.
         */
        public static boolean onKeyDown(int keyCode,KeyEvent event)
        {
        	boolean ret = false;
        	if(keyCode == KeyEvent.KEYCODE_BACK && featurescreen != null && featurescreen.fsl != null && featurescreen.fsl.getVisibility() == View.VISIBLE)
        	{
        		featurescreen.dismissHandler.sendEmptyMessage(MSG);
        		ret = true;
        	}
        	return ret;
        }
        /**
         * Hides the layout instead of detaching it; showFeatureScreen detaches it on the next
         * show. The cancel listener fires only when the overlay was visible, so repeated calls
         * notify once.
         */
        public static void removeFeatureScrenn(){
        	if(featurescreen != null && featurescreen.fsl != null && featurescreen.fsl.getVisibility() == View.VISIBLE )
        	{
	        	featurescreen.fsl.setVisibility(View.GONE);
	        	if(featurescreen.oncancellistener != null)
	        	{
	        		featurescreen.oncancellistener.onCancel();
	        	}
        	}
        }
        static public interface onCancelListener {
    		void onCancel();
    	}
    	public onCancelListener oncancellistener = null;
    	
    	/**
    	 * Listeners live on the instance, so one set before the first SetOnFeatureScreen is
    	 * dropped.
    	 */
    	public static void setOnCancelListener(onCancelListener listener)
        {
        	if(featurescreen != null)
        		featurescreen.oncancellistener = listener;
        }
    	
    	static public interface onStartShowListener {
    		void onStartShow();
    	}
    	public onStartShowListener onstartshowlistener = null;
    	public static void setOnStartShowListener(onStartShowListener listener)
        {
        	if(featurescreen != null)
        		featurescreen.onstartshowlistener = listener;
        }
}
