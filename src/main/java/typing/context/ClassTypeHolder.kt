/*
 * Holds a class descriptor and exposes its default type. Equality and hash code use only the
 * descriptor, so two holders for one class are equal whatever their outer holder. A null outer
 * holder makes the holder its own outer.
 */
package typing.context

import types.SimpleType
import descriptors.ClassDescriptor

open class ClassTypeHolder(
    final override val classDescriptor: ClassDescriptor,
    outerHolder: ClassTypeHolder?
) : TypeAttributes,
    TypeHolder {

    private val outerHolder: ClassTypeHolder = outerHolder ?: this
    private val originalDescriptor: ClassDescriptor = classDescriptor

    override val type: SimpleType get() = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean = (other as? ClassTypeHolder)
        ?.let { classDescriptor == it.classDescriptor } ?: false

    override fun hashCode(): Int =
        classDescriptor.hashCode()

    override fun toString(): String = "Class{$type}"
}
