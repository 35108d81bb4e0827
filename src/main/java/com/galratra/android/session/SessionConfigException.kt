package com.galratra.android.session

/**
 * An exception subclass representing errors when the configuration to create a user session
 * is not set up properly.
 *
 * @constructor Create empty Session config exception
 */
class SessionConfigException : Exception()
