/*
 * Holds a single mutable layout resource id as a public static int.
 */
package app.ocr;

public abstract class LayoutIds {

    public static int layoutResId = 2131558703;
}
