/*
 * Single callback with no arguments, so onComplete receives no result or error.
 */
package com.galratra.android.auth;

public interface AuthCompletionListener {
   void onComplete();
}
