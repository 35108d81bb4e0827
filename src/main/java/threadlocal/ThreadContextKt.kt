@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package threadlocal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

/**
 * Sentinel that callers compare by identity.
 */
@JvmField
internal val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

/**
 * Fold starts at 0. The first element replaces 0 with itself, and a second one makes the count 2.
 * Three elements go 0 -> element -> 2 -> 3.
 */
@Suppress("UNCHECKED_CAST")
private val countAll = { acc: Any, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        // A non-Int accumulator is the single element found so far, which counts as 1.
        val n = acc as? Int ?: 1
        if (n == 0) element else n + 1
    } else acc
} as Function2<Any, CoroutineContext.Element, Any>

/**
 * Keeps the first [ThreadContextElement] met while folding a [CoroutineContext].
 */
@Suppress("UNCHECKED_CAST")
private val collectAll =
    { found: ThreadContextElement<*>?, element: CoroutineContext.Element ->
        found ?: if (element is ThreadContextElement<*>) element else null
    } as Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?>

/**
 * Restores state of [ThreadContextElement] elements.
 *
 * Takes the state returned by [updateThreadContext] as a parameter.
 */
internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    if (oldState === noThreadElements) return // no ThreadContextElements
        if (oldState is ThreadState) {
        // several ThreadContextElements
        oldState.restore(this)
    } else {
        // a single ThreadContextElement
        val lastElement = fold(null, collectAll) as ThreadContextElement<Any?>
        // Only one element exists here, so the first one found is the one that was updated.
        lastElement.restoreThreadContext(this, oldState)
    }
}

/**
 * Gives 0 when [context] has no [ThreadContextElement], the element itself when it has one,
 * and else the count of them.
 */
internal fun countThreadContextElements(context: CoroutineContext): Any = context.fold(0, countAll)!!

/**
 * Updates state of [ThreadContextElement] elements.
 *
 * Takes the result of [countThreadContextElements] for the [CoroutineContext], or null to compute it here.
 */
@Suppress("UNCHECKED_CAST")
internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    // A null oldState means the count has not been computed yet.
    val state = oldState ?: countThreadContextElements(this)
    return when {
        // === works because boxed 0 comes from the JVM's Integer cache.
        state === 0 -> noThreadElements // no ThreadContextElements
        state is Int -> { // several ThreadContextElements
            // Sized by the count so every element's previous value fits, stored in fold order.
            fold(ThreadState(this, state), updateState)
        }
        // a single ThreadContextElement
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(this)
    }
}

@Suppress("UNCHECKED_CAST")
private val updateState = {
        state: ThreadState, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        // Installs this element's value and keeps the one it replaced for restore.
        val old = element.updateThreadContext(state.context)
        state.push(element as ThreadContextElement<Any?>, old)
    }
    state
} as Function2<ThreadState, CoroutineContext.Element, ThreadState>
