/*
 * Declares an empty sealed class, which can't be instantiated directly.
 */
package com.renvilio.sdk.android.ux.viewprovider

sealed class NoInstanceHolder
