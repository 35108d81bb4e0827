package lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Runs [body] with each value of [liveData] while this owner is started. */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) = liveData.observe(this) { body(it) }

@JvmName("observeWith")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) = liveData.observe(owner) { body(it) }
