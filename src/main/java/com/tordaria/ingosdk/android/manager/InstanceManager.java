/*
 * Keeps one shared registry mapping a Class key to a stored object; it is created lazily, and
 * creation, writes and reads all share one lock. storeInstance replaces any earlier value for the
 * same key. The static getters cast whatever retrieveInstance finds, so they return null when
 * nothing was stored and throw ClassCastException if an object of another type sits under that
 * key.
 */
package com.tordaria.ingosdk.android.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic context manager that will store instances so they can be accessed by other requests.
 */
public final class InstanceManager {

	private static InstanceManager instance;
	private static final Object LOCK = new Object();
	private final Map<Class<?>, Object> manager;
	
	private InstanceManager(){
		manager = new HashMap<Class<?>, Object>();
	}
	
	public static InstanceManager getInstance() {
		
		synchronized(LOCK){
		
			if(instance == null){
				instance = new InstanceManager();
			}
			
			return instance;
			
		}
	}
	
	/**
	 * The parameter named instance shadows the static singleton field here, and the key need not
	 * match the value's class.
	 */
	public <T> void storeInstance(Class<?> c, T instance){
		
		synchronized(LOCK){
			manager.put(c, instance);
		}
		
	}
	
	public static IngoBuildConfigs getBuildConfigs(){
		return (IngoBuildConfigs) getInstance().retrieveInstance(IngoBuildConfigs.class);
	}
	
	public static GoogleAnalyticsHelper getGoogleAnalyticsHelper(){
		return (GoogleAnalyticsHelper) getInstance().retrieveInstance(GoogleAnalyticsHelper.class);
	}
	
	public static UserSession getUserSession(){
		return (UserSession) getInstance().retrieveInstance(UserSession.class);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T retrieveInstance(Class<?> c){
		synchronized(LOCK){
			return (T) manager.get(c); 
		}
	}
}
