/*
 * Obtains a single location fix for a caller. getLocation registers listeners on whichever of the
 * GPS and network providers exist and are enabled, then starts a 20-second timer. Whichever comes
 * first hands the result to LocationResult.gotLocation: a listener update, or the timer task. A
 * listener cancels the timer and unregisters both listeners. The timer task calls stopLocation and
 * falls back to the newest last-known fix, or null. The timer field doubles as the "lookup
 * running" marker, and the enabled flags are shared with the timer task.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class DoodleMobileLocation
{
	boolean gps_enabled = false;
	boolean network_enabled = false;

	/**
	 * gotLocation receives null when the timeout passes and no provider has a cached fix; on the
	 * timeout path it runs on the Timer's background thread.
	 */
	public abstract static class LocationResult
	{
		public abstract void gotLocation(Location location);
	}

	LocationResult locationResult;
	LocationManager lm;
	

	/**
	 * When a lookup is already running, this returns true without storing the new result object,
	 * so the earlier callback still gets the fix. It returns false when there is no location
	 * service, no provider is enabled, or registration throws.
	 */
	public boolean getLocation(Context context, LocationResult result)
	{
		boolean isSuccess = false;
		// a lookup is already running
		if (timer != null) {

			isSuccess = true;

		} else {

			try {

				locationResult = result;
				if (lm == null)
					lm = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);

				if (lm == null)
					return false;
				// exceptions will be thrown if provider is not permitted.

				if (isProviderSupported(LocationManager.GPS_PROVIDER))
					gps_enabled = lm
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
				else
					gps_enabled = false;

				if (isProviderSupported(LocationManager.NETWORK_PROVIDER))
					network_enabled = lm
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				else
					network_enabled = false;
			} catch (Exception ex) {
			}

			// don't start listeners if no provider is enabled
			if (gps_enabled || network_enabled) {
				isSuccess = false;

				try {
					if (gps_enabled)
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								0, 0, locationListenerGps);

					if (network_enabled)
						lm.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0,
								locationListenerNetwork);

					// The timer is created only after the listener registrations succeed, and its
					// presence is what makes later calls report a lookup in progress until it is
					// cleared.
					timer = new Timer();
					timer.schedule(new GetLastLocation(), 20000);

					isSuccess = true;
				} catch (Exception ex) {
				}
			}
		}

		return isSuccess;

	}

	/**
	 * Clearing the timer first keeps the fallback task from running and lets a new lookup start.
	 * Both listeners are removed afterwards so neither provider keeps sending updates.
	 */
	LocationListener locationListenerGps = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			try {
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				locationResult.gotLocation(location);

			} catch (Exception e) {
			}

			try {
				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerNetwork);
			} catch (Exception ex) {
			}
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	/**
	 * Mirrors the GPS listener, removing itself and the GPS listener after reporting.
	 */
	LocationListener locationListenerNetwork = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			try {
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				
				locationResult.gotLocation(location);

			} catch (Exception e) {
			}

			try {

				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerGps);

			} catch (Exception ex) {
			}
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	Timer timer;

	/**
	 * Runs after 20 seconds with no update; stopLocation comes first so the listeners cannot
	 * report after the fallback.
	 */
	class GetLastLocation extends TimerTask
	{
		@Override
		public void run()
		{
			stopLocation();

			try {
				Location net_loc = null, gps_loc = null;
				if (gps_enabled)
					gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (network_enabled)
					net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				// if there are both values use the latest one
				if (gps_loc != null && net_loc != null) {
					if (gps_loc.getTime() > net_loc.getTime())
						locationResult.gotLocation(gps_loc);
					else
						locationResult.gotLocation(net_loc);
					return;

				} else {

					if (gps_loc != null) {
						locationResult.gotLocation(gps_loc);
						return;
					}

					if (net_loc != null) {
						locationResult.gotLocation(net_loc);
						return;
					}

					locationResult.gotLocation(null);
				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * The null checks let this run when no lookup is active; clearing the timer allows the next
	 * getLocation to start.
	 */
	public void stopLocation() {
		try {

			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

			if (lm != null) {
				if (locationListenerGps != null)
					lm.removeUpdates(locationListenerGps);

				if (locationListenerNetwork != null)
					lm.removeUpdates(locationListenerNetwork);
			}

		} catch (Exception ex) {
		}
	}

	// Check whether specified provider is supported by this device
	public boolean isProviderSupported(String providerStr) {
		try {

			try {

				// Linear scan of the providers the device reports; any Throwable from the lookup
				// yields false.
				List<String> pros = lm.getAllProviders();

				for (int i = 0; i < pros.size(); i++)
					if (providerStr.equals(pros.get(i)))
						return true;

			} catch (Throwable t) {
				return false;
			}

		} catch (Exception ex) {
			return false;
		}

		return false;
	}
}
