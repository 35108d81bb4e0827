package com.galratra.android.auth.ui;

import com.galratra.android.auth.AuthFragmentComponent;

import org.apache.cordova.CordovaInterfaceImpl;

import sa.b_2;

import webview.ADPWebView;

/**
 * Plain field assignments. injectComponent fills the presenter field with the
 * AuthFragmentComponent, and injectWebClient sets webView.
 */
public abstract class AuthAppFragmentInjector implements b_2 {
   public static void injectCordovaInterface(final AuthAppFragment instance, final CordovaInterfaceImpl cordovaInterface) {
      instance.cordovaInterface = cordovaInterface;
   }

   public static void injectWebClient(final AuthAppFragment instance, final ADPWebView webView) {
      instance.webView = webView;
   }

   public static void injectComponent(final AuthAppFragment instance, final AuthFragmentComponent presenter) {
      instance.presenter = presenter;
   }
}
