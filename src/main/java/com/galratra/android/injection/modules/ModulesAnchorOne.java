/*
 * An empty abstract class that declares no fields or methods.
 */
package com.galratra.android.injection.modules;

public abstract class ModulesAnchorOne {
}
