package com.galratra.android.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The login screen as its presenter sees it: the auth mini-app to load, or the error to show with
 * a retry.
 */
public interface AuthSessionCallbacks {
   void initWebViewWithAuthMiniAppPath(String miniAppPath, String query);

   void onAuthFailure(String message, String buttonText, Function0<Unit> retryAction);
}
