/*
 * Wraps a no-argument function as L1.d_2.b_2, so two wrappers compare equal and hash alike
 * whenever they wrap equal functions.
 */
package qrviewmodel

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionWrapper(    private val function: Function0<*> ) : L1.d_2.b_2,
    FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        if (other !is L1.d_2.b_2 || other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
