/*
 * Loads a feature image on a background thread and shows it in an ImageView. execute takes a
 * String, which Versionurl.getUrl turns into a URL, and the target ImageView. doInBackground
 * stores the fetched bytes, and onPostExecute calls publishProgress so that onProgressUpdate
 * decodes and displays them.
 */
package com.doodlemobile.gamecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.model.DataCenter;

public class GetFeatureImageTask extends AsyncTask<Object, String,Integer>{
		public void onPreExecute(){
		}	
		
		byte[] image = null;
		
		ImageView mFeatureView;
		Long mTime = null;
		
		protected Integer doInBackground( Object... obj) {
			image = DataCenter.requestFeatrueImage(Versionurl.getUrl((String)obj[0]));
			mFeatureView = (ImageView)obj[1];
			
			// Returns 1 when no bytes came back and 0 otherwise.
			return image == null? 1:0;
		}
		
		protected void onProgressUpdate(String... progress) {  
			super.onProgressUpdate(progress);
			if (image != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
				// If decoding fails the view is left as it was.
				if (bmp != null && mFeatureView != null) {
					mFeatureView.setImageBitmap(bmp);
					mFeatureView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		protected void onPostExecute(Integer result) {
			publishProgress("1.0");
		}
	}
