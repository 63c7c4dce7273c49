/*
 * Full-screen view that inflates the dm_featurescreen_layout resource into itself and handles taps
 * by their screen position, not by child views. A top-right tap hides it and notifies the cancel
 * listener. A lower-left tap opens the featured game's market URI and logs a click, so
 * setFeatureGame must run first.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.ResourceFileManager;

public class FeatureScreenLayout extends RelativeLayout {

	private static final int MSG = 12321;

	Handler dismissHandler = null;

	DisplayMetrics metrics = new DisplayMetrics();

	FeatureScreenGame fsg = null;

	Context context = null;
	FeatureScreen.onCancelListener oncancellistener = null;

	/**
	 * The metrics passed in replace the field's default instance and are what every touch region
	 * is measured against.
	 */
	public FeatureScreenLayout(Context context, AttributeSet attr,
			Handler handle, DisplayMetrics metrics) {
		super(context, attr);
		this.context = context;
		this.dismissHandler = handle;
		this.metrics = metrics;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getContext()).mPackageName,
						"layout", "dm_featurescreen_layout"), this);

	}

	/**
	 * Only the first listener is kept; later calls are ignored once one is set.
	 */
	public void setOnCancelListemer(FeatureScreen.onCancelListener onCancelListener) {
		if (oncancellistener == null) {
			oncancellistener = onCancelListener;
		}
	}

	/**
	 * A square screen counts as portrait.
	 */
	public boolean isLanscape() {
		if (metrics.widthPixels > metrics.heightPixels) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only on ACTION_UP but always returns true, so this view consumes every touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			if (isLanscape()) {
				// Landscape close zone: on 800x480, x > 720 and y < 96.
				if (event.getX() > metrics.widthPixels * 9 / 10.f
						&& event.getY() < metrics.heightPixels / 5.f) {
					this.setVisibility(View.GONE);
					if (oncancellistener != null) {
						oncancellistener.onCancel();
					}
				} else if (event.getX() < metrics.widthPixels / 2.f
						&& event.getX() > metrics.widthPixels / 6.f
						&& event.getY() > metrics.heightPixels * 2 / 3.f) {
					// Landscape market zone: on 800x480, 133.3 < x < 400 and y > 320. The view
					// hides only if the activity starts.
					try {
						Uri uri = Uri.parse(fsg.mMarketUri);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
						this.setVisibility(View.GONE);
					} catch (Exception e) {
						Toast.makeText(context, "Open Android Market Failed ... ",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					DoodleMobileAnaylise.logEvent(16,
							fsg.mMarketUri.split("=")[1],
							"Clicks",
							"FeatureScreen", false);
				}
			} else {
				// Portrait close zone: on 480x800, x > 384 and y < 80.
				if (event.getX() > metrics.widthPixels * 4 / 5.f
						&& event.getY() < metrics.heightPixels / 10.f) {
					this.setVisibility(View.GONE);
					if (oncancellistener != null) {
						oncancellistener.onCancel();
					}
				} else if (event.getX() < metrics.widthPixels / 2.f
						&& event.getY() > metrics.heightPixels * 4 / 5.f) {
					// Portrait market zone: on 480x800, x < 240 and y > 640.
					try {
						Uri uri = Uri.parse(fsg.mMarketUri);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
						this.setVisibility(View.GONE);
					} catch (Exception e) {
						Toast.makeText(context, "Open Android Market Failed ... ",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					DoodleMobileAnaylise.logEvent(16,
							fsg.mMarketUri.split("=")[1],
							"Clicks",
							"FeatureScreen", false);
				}
			}

		}

		return true;
	}

	public void setFeatureGame(FeatureScreenGame featuregame) {
		this.fsg = featuregame;
	}

}
