// Stand-in for Firebase Performance's URLConnection instrumentation: hands the connection back.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
