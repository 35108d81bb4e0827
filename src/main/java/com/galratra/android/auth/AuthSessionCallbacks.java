package com.galratra.android.auth;

import Bb.a_2;

/**
 * Both methods take two strings; the second also takes a callback.
 */
public interface AuthSessionCallbacks {
   void handle(String first, String second);

   void handleWithCallback(String first, String second, a_2 callback);
}
