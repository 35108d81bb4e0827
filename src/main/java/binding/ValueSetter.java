/*
 * Adds writing a value to a target's described property on top of reading it.
 */
package binding;

import reflect.PropertyDescriptor;

public interface ValueSetter extends ValueGetter {
    void setValue(Object target, PropertyDescriptor property, Object value);

    @Override
    Object getValue(Object target, PropertyDescriptor property);
}
