package com.galratra.android.models.journey

/**
 * The server session's cordovaAllowedHosts entry, read by CordovaAllowedHostsDeserializer.
 */
class CordovaAllowedHosts
