package com.welnolor.mobilechat

/**
 * Singleton implementation in kotlin
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    /**
     * called when new instance required, it will destroy current instance
     * and next call to [getInstance] will create a new instance.
     */
    fun destroy() {
        instance = null
    }

    fun getInstance(arg: A): T {
        // The first read is unsynchronized so the already-created path skips the lock. @Volatile
        // makes the write below visible to other threads.
        var i = instance

        i?.let {
            return it
        }

        return synchronized(this) {

            // Read again under the lock, since another thread may have created the instance while
            // this one waited.
            i = instance

            i?.let {
                return it
            }

            i = creator!!.invoke(arg)
            instance = i
            @Suppress("UNCHECKED_CAST")
            return i as T
        }
    }
}
