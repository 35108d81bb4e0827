/*
 * Static setters for three AuthAppFragment fields. Each assigns the value as given, so null passes
 * through and a second call replaces the first.
 */
package com.galratra.android.auth.ui;

import com.galratra.android.auth.AuthFragmentComponent;

import org.apache.cordova.CordovaInterfaceImpl;

import dagger.MembersInjector;

import webview.ADPWebView;

/**
 * Plain field assignments. injectComponent fills mPresenter with the
 * AuthFragmentComponent, and injectWebClient sets mADPWebView.
 */
public abstract class AuthAppFragmentInjector implements MembersInjector {
   /**
    * Assigns cordovaInterface; unlike the other two setters, its field and parameter share a name.
    */
   public static void injectCordovaInterface(final AuthAppFragment instance, final CordovaInterfaceImpl cordovaInterface) {
      instance.cordovaInterface = cordovaInterface;
   }

   public static void injectWebClient(final AuthAppFragment instance, final ADPWebView webView) {
      instance.mADPWebView = webView;
   }

   public static void injectComponent(final AuthAppFragment instance, final AuthFragmentComponent presenter) {
      instance.mPresenter = presenter;
   }
}
