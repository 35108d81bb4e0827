package com.galratra.android.networking;

/**
 * The connectivity of the active network at the time the object was made.
 */
public interface NetworkConnectivity {
    boolean isConnected();

    boolean hasInternet();

    boolean isWifi();

    boolean isMobile();
}
