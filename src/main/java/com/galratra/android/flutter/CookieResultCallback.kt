/*
 * Adapts a NativeApi cookie callback to a suspended coroutine. On success each returned cookie's
 * name and value is added to the supplied set, and the coroutine resumes with that same set. On
 * error the coroutine resumes by throwing.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import java.net.HttpCookie
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CookieResultCallback(
    private val cookies: MutableSet<HttpCookie>,
    private val continuation: Continuation<Set<HttpCookie>>
) : NativeApi.ResultCallback<NativeApi.CookieHolder> {
    override fun error(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun success(result: NativeApi.CookieHolder) {
        result.cookies.forEach {
            cookies.add(HttpCookie(it.name, it.value))
        }
        // A continuation can be resumed only once, so success and error must not both fire.
        continuation.resume(cookies)
    }
}
