/*
 * Operations a login screen exposes: progress and loading state, alert, choice and retry dialogs,
 * wizard screens, web content and the start of the main activity. The nested DefaultImpls class
 * holds static helpers for three methods whose arguments have defaults. Each helper reads a bit
 * mask that marks the arguments left out, swaps in their defaults, and then calls the real method
 * on the given view.
 */
package com.galratra.android.auth;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

import com.galratra.android.sso.AuthState;

import kotlin.coroutines.Continuation;

import wizard.WizardFlow;
import wizard.WizardType;

public interface AuthView {
   void showProgress();

   void hideProgress();

   void showLoginScreen();

   String getLocalizedString(String key, int fallbackResId);

   void showErrorScreen();

   WizardFlow getWizardFlow();

   void loadUrl(String url, boolean clearHistory);

   void finishAuthentication();

   void showBiometricPrompt();

   void showNoNetworkDialog();

   void showWizard(WizardType type);

   void hideWizard(WizardType type);

   void showAlertDialog(String title, String message, String buttonText);

   /**
    * Coroutine-style signature: a Java caller passes a Continuation and gets back either the
    * result or the coroutine suspension marker.
    */
   Object showChoiceDialog(String title, String message, String positiveText, String negativeText, Continuation continuation);

   void showSelraTorDialog(String message);

   void showSessionTimeout();

   void reloadPage();

   void setLoading(boolean loading);

   void onAuthStateChanged(AuthState state);

   void showOfflineMode();

   void startMainActivity(Intent intent);

   void clearWebView();

   void showConfirmation(boolean cancelable, Function0 onConfirm, Function0 onCancel);

   void showRetry(Function0 onRetry);

   void loadWizardFragment(String wizardName, boolean addToBackStack);

   // Entry points for calls that leave out arguments with default values.
   abstract class DefaultImpls {
      /**
       * A non-null superCall always throws, so callers must pass null; bit value 1 marks message
       * as left out.
       */
      public static void showSelraTorDialog$default(AuthView view, String message, int defaults, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSelraTorDialog");
         } else {
            if ((defaults & 1) != 0) {
               message = "";
            }

            view.showSelraTorDialog(message);
         }
      }

      public static void loadWizardFragment$default(AuthView view, String wizardName, boolean addToBackStack, int defaults, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadWizardFragment");
         } else {
            // The value is 2 because addToBackStack is the second parameter and wizardName has no
            // default. For example, defaults=2 with addToBackStack=true still calls
            // loadWizardFragment(name, false).
            if ((defaults & 2) != 0) {
               addToBackStack = false;
            }

            view.loadWizardFragment(wizardName, addToBackStack);
         }
      }

      public static void startMainActivity$default(AuthView view, Intent intent, int defaults, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startMainActivity");
         } else {
            // With bit 1 set, any Intent passed in is dropped and startMainActivity receives null.
            if ((defaults & 1) != 0) {
               intent = null;
            }

            view.startMainActivity(intent);
         }
      }
   }
}
