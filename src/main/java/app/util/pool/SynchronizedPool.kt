/*
 * Makes SimplePool usable from several threads by running each acquire and release, including the
 * duplicate check, under one lock, so two threads cannot interleave inside those calls.
 */
package app.util.pool

open class SynchronizedPool<T : kotlin.Any> : SimplePool<T> {

    /**
     * A private object rather than this, so outside code synchronizing on the pool cannot block
     * it.
     */
    private val lock: kotlin.Any = kotlin.Any()

    constructor(maxPoolSize: Int) : super(maxPoolSize)

    override fun acquire(): T? {
        var instance: T?
        synchronized(lock) {
            instance = super.acquire()
        }
        return instance
    }

    override fun release(instance: T): Boolean {
        var pooled: Boolean
        synchronized(lock) {
            pooled = super.release(instance)
        }
        return pooled
    }

}
