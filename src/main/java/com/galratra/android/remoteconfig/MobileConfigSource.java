package com.galratra.android.remoteconfig;

/**
 * Supplies the MobileConfig; FcmListenerServiceInjector injects one into AdpFcmListenerService.
 */
public interface MobileConfigSource {
    MobileConfig getConfig();
}
