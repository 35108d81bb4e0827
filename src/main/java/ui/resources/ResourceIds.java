/*
 * Holds one mutable static int resource identifier for shared lookup.
 */
package ui.resources;

public abstract class ResourceIds {
    public static int resourceId = 2131363310;
}
