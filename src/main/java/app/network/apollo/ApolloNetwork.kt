/*
 * Helpers that point an Apollo client's HTTP and WebSocket engines at one shared OkHttpClient, and
 * that turn Apollo header lists into OkHttp Headers.
 */
package app.network.apollo

import com.apollographql.apollo3.api.http.HttpHeader
import com.apollographql.apollo3.network.http.DefaultHttpEngine
import com.apollographql.apollo3.network.ws.DefaultWebSocketEngine
import com.apollographql.apollo3.ApolloClient as GraphQlClient
import okhttp3.Headers
import okhttp3.OkHttpClient

/*
 * Extension to help configure our Apollo client
 */
fun GraphQlClient.Builder.configureClient(okHttpClient: OkHttpClient): GraphQlClient.Builder {
    httpEngine(DefaultHttpEngine(okHttpClient))
    webSocketEngine(DefaultWebSocketEngine(okHttpClient))
    return this
}

fun List<HttpHeader>.toHeaders(): Headers {
    val builder = Headers
        .Builder()
    // add, not set, is used, so headers sharing a name stay as separate entries in list order.
    this.forEach { h ->
        builder.add(h.name, h.value) }
    return builder.build()
}
