/*
 * Empty abstract class; it declares no members and cannot be instantiated.
 */
package com.galratra.android.ui;

public abstract class UiPlaceholder {}
