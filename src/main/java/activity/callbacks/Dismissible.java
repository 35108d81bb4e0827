/*
 * Single-method contract for closing something; close reports its outcome as a boolean.
 */
package activity.callbacks;

public interface Dismissible {
    boolean close();
}
