/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package com.welrovex.mobile.android.core;

public abstract class WelrovexDeviceDetails {

}
