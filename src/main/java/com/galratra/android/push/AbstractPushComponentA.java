/*
 * Declares an empty abstract class with no fields, methods or constructors of its own.
 */
package com.galratra.android.push;

public abstract class AbstractPushComponentA {
}
