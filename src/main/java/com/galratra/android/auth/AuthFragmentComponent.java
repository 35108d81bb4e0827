/*
 * Adds no members to BindingComponent; AuthAppFragmentInjector stores an instance of it in
 * mPresenter.
 */
package com.galratra.android.auth;

import com.galratra.android.BindingComponent;

public interface AuthFragmentComponent extends BindingComponent {
}
