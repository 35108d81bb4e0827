/*
 * Holds one mutable view resource id as a public static int.
 */
package app.ocr;

public abstract class ViewIds {

    public static int viewResId = 2131362430;
}
