/*
 * Reads the value of a described property from a target object.
 */
package binding;

import reflect.PropertyDescriptor;

public interface ValueGetter {
    Object getValue(Object target, PropertyDescriptor property);
}
