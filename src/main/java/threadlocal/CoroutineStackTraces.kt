/*
 * Holds the coroutine boundary frame and two class names. Each name falls back to a fixed string
 * if reading its canonical name throws. unwrap returns its argument unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package threadlocal

internal object CoroutineStackTraces {
    private val ARTIFICIAL_FRAME = _COROUTINE.ArtificialStackFrames().coroutineBoundary()

    private val baseContinuationClassName = kotlin.runCatching {
        kotlin.coroutines.jvm.internal.BaseContinuationImpl::class.java.canonicalName
    }.getOrDefault("kotlin.coroutines.jvm.internal.BaseContinuationImpl")

    private val stackTraceRecoveryClassName = kotlin.runCatching {
        CoroutineStackTraces::class.java.canonicalName
    }.getOrDefault("kotlinx.coroutines.internal.StackTraceRecoveryKt")

    fun unwrap(exception: Throwable): Throwable = exception
}
