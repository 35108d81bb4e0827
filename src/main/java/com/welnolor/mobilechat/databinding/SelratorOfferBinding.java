/*
 * Every inflate and bind overload ends in the data binding library with R.layout.selrator_offer,
 * using DataBindingUtil's default component when none is passed. The library creates the concrete
 * subclass, which hands the located views to the protected constructor. The two deprecated
 * overloads carry the work, and the others only add defaults.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

/**
 * Data binding for the selrator_offer layout. It holds a claim button, an inner constraint
 * layout, an image and the root layout.
 */
public abstract class SelratorOfferBinding extends ViewDataBinding {
  @NonNull
  public final Button claimOfferButton;

  @NonNull
  public final ConstraintLayout constraintLayoutTapper;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ConstraintLayout rootLayoutCL;

  /**
   * Views arrive in the order button, inner layout, image, root layout; a subclass must keep that
   * order, because two of them are ConstraintLayouts and a swap would still compile.
   */
  protected SelratorOfferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button claimOfferButton, ConstraintLayout constraintLayoutTapper, ImageView imageView4,
      ConstraintLayout rootLayoutCL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.claimOfferButton = claimOfferButton;
    this.constraintLayoutTapper = constraintLayoutTapper;
    this.imageView4 = imageView4;
    this.rootLayoutCL = rootLayoutCL;
  }

  @NonNull
  public static SelratorOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use with a parent so the root receives layout params from it; attachToRoot decides whether
    // it is also added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelratorOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives an unattached root with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelratorOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id must stay selrator_offer for the cast to hold.
    return ViewDataBinding.<SelratorOfferBinding>inflateInternal(inflater, R.layout.selrator_offer, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SelratorOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument overload, with no parent and no attaching.
    return ViewDataBinding.<SelratorOfferBinding>inflateInternal(inflater, R.layout.selrator_offer, null, false, component);
  }

  /**
   * Shortcut for bind(view, DataBindingUtil.getDefaultComponent()). The view must be the root of selrator_offer.
   */
  public static SelratorOfferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelratorOfferBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's generic result to this type.
    return (SelratorOfferBinding)bind(component, view, R.layout.selrator_offer);
  }
}
