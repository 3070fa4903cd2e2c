/*
 * Position holder that Gson writes under the lat, lon and radius keys, filled from an Android
 * Location. Fields are boxed, so any left unset stay null.
 */
package com.priravik.priravik.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class GeoPoint {
	@SerializedName("lat")
	private Double lat;
	
	@SerializedName("lon")
	private Double lon;
	
	@SerializedName("radius")
	private Double radius;
	
	/**
	 * Returns null for a null Location; the float accuracy is widened to double before boxing.
	 */
	public static GeoPoint fromLocation(Location point) {
		if (point == null) {
			return null;
		}
		GeoPoint gp = new GeoPoint();
		gp.setLat(point.getLatitude());
		gp.setLon(point.getLongitude());
		
		// The accuracy radius is stored in the radius field.
		gp.setRadius((double) point.getAccuracy());
		
		return gp;
	}
	
	public void setLat(Double lat) {
		this.lat = lat;
	}
	
	public void setLon(Double lon) {
		this.lon = lon;
	}
	
	public void setRadius(Double radius) {
		this.radius = radius;
	}
		
}
