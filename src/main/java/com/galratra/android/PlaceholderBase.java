/*
 * An empty abstract class with no members, which cannot be instantiated directly.
 */
package com.galratra.android;

public abstract class PlaceholderBase {
}
