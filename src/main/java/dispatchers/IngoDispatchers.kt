package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the SDK's requests and use cases run on. */
class IngoDispatchers(val dispatcher: CoroutineDispatcher = Dispatchers.IO) {
    fun background(): CoroutineDispatcher = dispatcher
}
