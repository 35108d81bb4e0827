/*
 * Stores each thread context element and the value it replaced, in push order, for a context with
 * several such elements. restore undoes them last-first.
 */
package threadlocal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadState(
    @JvmField val context: CoroutineContext,
    size: Int
) {
    private val values: Array<Any?> = arrayOfNulls<Any>(size)
    private val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls<ThreadContextElement<Any?>>(size)
    private var index = 0

    /**
     * size bounds the pushes, and restore dereferences every slot, so exactly size pushes must
     * come before restore.
     */
    fun push(element: ThreadContextElement<*>, oldValue: Any?) {
        values[index] = oldValue
        elements[index++] = element as ThreadContextElement<Any?>
    }

    fun restore(ctx: CoroutineContext) {
        // restore in the reverse order of pushing
        for (i in (0 until elements.size).reversed()) {
            elements[i]!!.restoreThreadContext(ctx, values[i])
        }
    }
}
