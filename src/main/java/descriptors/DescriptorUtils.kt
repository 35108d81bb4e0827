/*
 * Helpers for descriptor objects: one rebuilds value parameters for a new owner, and one repeats a
 * class lookup until it finds an a0_2.
 */
package descriptors

import Gc.S_2
import Qb.a_2
import Qb.e_2
import Qb.s0_2
import Tb.V_2
import dc.a0_2

object DescriptorUtils {
    fun copyValueParameters(
        newValueParameterTypes: Collection<S_2>,
        oldValueParameters: Collection<s0_2>,
        newOwner: a_2
    ): List<V_2> {
        newValueParameterTypes.size
        oldValueParameters.size
        // zip pairs types with old parameters by position and stops at the shorter collection: 3
        // types and 2 old parameters give 2 V_2 objects.
        return newValueParameterTypes.zip(oldValueParameters).map { (newType, oldParameter) ->

            val varargElementType = if (oldParameter.n0() != null)
                // A vararg element type is computed only when the old parameter's n0() is
                // non-null; otherwise null is passed.
                wc.e_2.s(newOwner).k().k(newType) else null

            V_2(
                newOwner,
                null,
                oldParameter.getIndex(),
                oldParameter.getAnnotations(),
                oldParameter.getName(),
                newType,
                oldParameter.s0(),
                oldParameter.k0(),
                oldParameter.j0(),
                varargElementType,
                oldParameter.f())
        }
    }

    fun e_2.findSourceClass(): a0_2? {
        val classDescriptor = wc.e_2.x(this) ?: return null

        // The recursion ends with null once wc.e_2.x finds nothing.
        return classDescriptor.g0() as? a0_2 ?: classDescriptor.findSourceClass()
    }
}
