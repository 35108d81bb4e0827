/*
 * Empty abstract class with no fields or methods, so subclasses gain only the type.
 */
package com.galratra.android.models.wizard.components;

public abstract class ComponentBase {
}
