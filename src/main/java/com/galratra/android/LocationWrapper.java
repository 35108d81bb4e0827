/*
 * Reads the device's last known location and writes its coordinates into form fields of a page
 * shown in a WebView. The constructor gets the LocationManager from the given context and records
 * whether a GPS provider exists. setUserLocation then stores a coarse last-known fix in the inner
 * UserLocation and trims its latitude and longitude strings. updateWebLocation later injects those
 * trimmed values into the page elements with ids "lat" and "long" through javascript: URLs and
 * dismisses the activity's dialog, while setZeroLocation writes "0" to both fields. Every
 * UserLocation field holds "z" until a fix is stored, so the getters return "z" if none was read.
 */
package com.galratra.android;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

public class LocationWrapper {
	public Context myContext;
	/**
	 * Set from hasGPS, then forced to false by setLocation when no fix can be read, after which
	 * setUserLocation skips the lookup.
	 */
	public Boolean deviceHasGPS;
	private LocationManager locManager;
	private UserLocation userLocation = new UserLocation();
	
	LocationWrapper(Context mContext) {
		this.setAppContext(mContext);
		// With a null context neither locManager nor deviceHasGPS is set, so doesDeviceHaveGPS
		// returns null and setUserLocation does nothing.
		if (myContext != null) {
			this.locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			this.setIfHasGPS();
		}
	}
	
	/**
	 * Formatting must come after setLocation, because the getters return the formatted copies, not
	 * the raw strings.
	 */
	protected void setUserLocation() {
		if(Boolean.TRUE.equals(this.deviceHasGPS)) {
			if (this.locManager != null) {
				setLocation();
				formatLocation();
			}			
		}
	}
	
	private void setLocation() {
		Location loc = this.getLocation();
		if(loc != null && userLocation != null) {
			userLocation.setLattitude(String.valueOf(loc.getLatitude()));
			userLocation.setLongitude(String.valueOf(loc.getLongitude()));
			userLocation.setAccuracy(String.valueOf(loc.getAccuracy()));
		} else {
			this.deviceHasGPS = false;
		}
	}
	
	/**
	 * Must be called on a thread with a Looper, such as the UI thread, since the no-argument
	 * Handler binds to the current thread. The page is updated 5000 ms later.
	 */
	protected void updateWebLocation(WebView view, MainActivity mAct) {
		PostElementRunnable pRun = new PostElementRunnable(view, mAct);
		Handler handle = new Handler();
		handle.postDelayed(pRun, 5000);
	}
	
	private class PostElementRunnable implements Runnable {
				
		private WebView myWebView;
		private MainActivity myActivity;
		
		public PostElementRunnable(WebView wView, MainActivity mActivity) {
			myWebView = wView;
			myActivity = mActivity;
		}
		
		public void run() {
			changeUserLocation(myWebView);
			myActivity.dismissDialog();
		}
	}
	
	private void changeUserLocation(WebView view) {
		String lat = "lat";
		String longi = "long";
		// Sends whatever the getters hold, which is "z" if no fix was formatted.
		String changeLong = getFormattedJSElement(lat, getLattitude());
		String changeLat = getFormattedJSElement(longi, getLongitude());			
		view.loadUrl(changeLong);
		view.loadUrl(changeLat);
	}
	
	public void setZeroLocation(WebView view) {
		String lat = "lat";
		String longi = "long";
		String changeLong = getFormattedJSElement(lat, "0");
		String changeLat = getFormattedJSElement(longi, "0");			
		view.loadUrl(changeLong);
		view.loadUrl(changeLat);
	}
	
	/**
	 * Builds a javascript: URL that loadUrl runs in the page. For example, id "lat" and value
	 * "12.34567" give javascript:document.getElementById('lat').value = '12.34567'.
	 */
	private String getFormattedJSElement(String id, String value) {
		String formattedGetElement = "javascript:";
		formattedGetElement += "document.getElementById('";
		formattedGetElement += id;
		formattedGetElement += "').value = '";
		formattedGetElement += value + "'";
		return formattedGetElement;
	}
	
	protected Boolean doesDeviceHaveGPS() {
		return this.deviceHasGPS;
	}
	
	/**
	 * Any exception thrown while choosing the provider or reading its last fix is swallowed and
	 * null is returned, which setLocation records as no GPS.
	 */
	private Location getLocation() {
		Location userLoc = null;
		String provider;
		try {
			final Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_COARSE);
			provider = locManager.getBestProvider(crit, true);
			Location loc = locManager.getLastKnownLocation(provider);
			userLoc = loc;
		} catch (Exception e) {
			
		}
		return userLoc;
	}
	protected String getLattitude() {
		return this.userLocation.getUserLattitude();
	}
	protected String getLongitude() {
		return this.userLocation.getUserLongitude();
	}
	protected String getAccuracy() {
		return this.userLocation.getUserAccuracy();
	}
	private void setIfHasGPS() {
		if (this != null) {
			this.deviceHasGPS = this.hasGPS();
		}
	}
	private Context getApplicationContext() {
		return this.myContext;
	}
	private void formatLocation() {
		userLocation.formatLattitude();
		userLocation.formatLongitude();
	}
	/**
	 * A GPS provider that exists but is disabled still counts, because getAllProviders lists
	 * providers regardless of their state.
	 */
	protected Boolean hasGPS() {
		Boolean b;
		if (locManager == null) {
			b = false;
		} else {
			List<String> listProviders = locManager.getAllProviders();
			if (listProviders == null) {
				b = false;
			} else {
				b = listProviders.contains(LocationManager.GPS_PROVIDER);				
			}
		}
		
		return b;
	}

	class UserLocation {
		/**
		 * "z" marks a value that was never set. formatLattitude and formatLongitude skip such
		 * fields, which leaves the formatted copies at "z".
		 */
		private String userLattitude = "z";
		private String userLongitude = "z";
		private String userAccuracy = "z";
		private String formattedLattitude = "z";
		private String formattedLongitude = "z";
		
		private Boolean isDefaultLongitude() {
			Boolean isDefault = userLongitude.equalsIgnoreCase("z");
			return isDefault;
		}
		private Boolean isDefaultLattitude() {
			Boolean isDefault = userLattitude.equalsIgnoreCase("z");
			return isDefault;
		}
		
		protected void setAccuracy(String accuracy) {
			userAccuracy = accuracy;
		}
		
		protected void setLattitude(String lat) {
			userLattitude = lat;
		}
		
		protected void formatLongitude() {
			if (!isDefaultLongitude()) {
				fmtLongitude();
			}
		}
		protected void formatLattitude() {
			if (!isDefaultLattitude()) {
				fmtLattitude();
			}
		}
		/**
		 * Keeps five digits after the point once there are more than six. For example,
		 * "12.3456789" has 7 digits after the point, its index after the point is 3, and
		 * substring(0, 8) gives "12.34567".
		 */
		protected void fmtLattitude() {
			int uLat = userLattitude.length();
			int uLatParse = getNumberOfDigitsAfterDecimalPlace(userLattitude);
			if (uLatParse > 6) {
				formattedLattitude = userLattitude.substring(0, (getIndexAfterDecimal(userLattitude) + 5));
			} else {
				formattedLattitude = userLattitude;
			}
			if (formattedLattitude == null) {
				formattedLattitude = userLattitude;
			}
		}
		protected void fmtLongitude() {
			int uLon = userLongitude.length();
			int uLonParse = getNumberOfDigitsAfterDecimalPlace(userLongitude);
			if (uLonParse > 6) {
				formattedLongitude = userLongitude.substring(0, (getIndexAfterDecimal(userLongitude) + 5));
			} else {
				formattedLongitude = userLongitude;
			}
			if (formattedLongitude == null) {
				formattedLongitude = userLongitude;
			}
			
		}
		
		protected int getIndexAfterDecimal(String decimalNum) {
			
			int indexOfDecimal = decimalNum.indexOf(".") + 1;
			return indexOfDecimal;
		}
		/**
		 * Counts the characters after the first '.'. For "-3.25" the index after the point is 3
		 * and the length is 5, so the result is 2.
		 */
		protected int getNumberOfDigitsAfterDecimalPlace(String numberString) {
			int indexOfDecimal = numberString.indexOf(".") + 1;
			int lastIndex = numberString.length();
			return (lastIndex - indexOfDecimal);
		}
		protected void setLongitude(String longi) {
			userLongitude = longi;
		}
		protected String getUserLongitude() {
			return this.formattedLongitude;
		}
		protected String getUserLattitude() {
			return this.formattedLattitude;
		}
		protected String getUserAccuracy() {
			return this.userAccuracy;
		}
		/**
		 * Compares the raw, unformatted value and ignores case.
		 */
		protected Boolean isLattitudeSame(String lat) {
			Boolean isSame = false;
			if (userLattitude.equalsIgnoreCase(lat)) {
				isSame = true;
			}
			return isSame;
		}
		protected Boolean isLongitudeSame(String longi) {
			Boolean isSame = false;
			if (userLongitude.equalsIgnoreCase(longi)) {
				isSame = true;
			}
			return isSame;
		}
		protected Boolean isAccuracySame(String acc) {
			Boolean isSame = false;
			if (userAccuracy.equalsIgnoreCase(acc)) {
				isSame = true;
			}
			return isSame;
		}
		
	}
	public void setAppContext(Context appContext) {
		this.myContext = appContext;
	}
	
}
