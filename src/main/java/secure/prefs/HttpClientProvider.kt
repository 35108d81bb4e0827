package secure.prefs

import okhttp3.OkHttpClient

/** The OkHttp client the sign-in SDK uses when the host app gave none. */
object HttpClientProvider {
    private val client by lazy { OkHttpClient() }

    fun defaultClient(): OkHttpClient = client
}
