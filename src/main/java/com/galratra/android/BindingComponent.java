/*
 * Declares a bind that takes any Object and an argument-free unbind.
 */
package com.galratra.android;

public interface BindingComponent {
    void bind(Object object);

    void unbind();
}
