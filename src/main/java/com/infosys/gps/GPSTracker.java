/*
 * Reads the providers' last known fixes rather than requesting updates, so the position is only as
 * recent as what the providers already hold. canGetLocation must run before the getters: it stores
 * the fix in this instance and its accuracy in the shared static. The getters return 0 until a fix
 * has been seen.
 */
package com.infosys.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's current fix from the LocationManager: the GPS provider's, else the network
 * provider's. canGetLocation() takes a fresh fix each time it is called.
 */
public class GPSTracker
{
	/** Horizontal accuracy of the last fix, in metres. */
	public static float hor_accurancy;

	LocationManager locationManager;
	Location location;

	public GPSTracker(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** True while the GPS or the network provider is on. */
	public boolean canGetLocation()
	{
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// GPS is preferred. The network provider is asked only when GPS is off or has no fix.
		Location fix = gps_enabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (fix == null && network_enabled)
		{
			fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// A null fix keeps the previous location and accuracy, so a later call can still report an
		// older position.
		if (fix != null)
		{
			location = fix;
			hor_accurancy = fix.getAccuracy();
		}
		// The result reflects provider state only, not whether a fix exists: with GPS on but no
		// fix yet, this returns true and getLatitude returns 0.
		return gps_enabled || network_enabled;
	}

	public double getLatitude()
	{
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude()
	{
		return location != null ? location.getLongitude() : 0;
	}
}
