/*
 * Builds a Request from the wrapped operation and these per-query settings, then hands it to an
 * ApolloExecutor. The result comes back as a Flow, and await suspends for a single value taken
 * from that flow. The settings are read on every toFlow call, so each call builds a new request.
 */
package app.apollo

import app.graphql.ExecutionContext
import app.graphql.Operation
import app.graphql.Request
import com.apollographql.apollo3.api.http.f_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.O

class ApolloQuery(
    private val apolloClient: ApolloExecutor,
    private val operation: Operation
) {

    var httpInterceptor: f_2? = null
        private set
    var items: List<*>? = null
        private set
    /**
     * Unlike the other settings, which stay null when unset, this one starts as
     * ExecutionContext.Empty.
     */
    var fetchPolicy: ExecutionContext = ExecutionContext.Empty
        private set
    var cacheEnabled: Boolean? = null
        private set
    var sendApqExtensions: Boolean? = null
        private set
    var emitPartialResults: Boolean? = null
        private set

    suspend fun await(): Any? {
        return toFlow().O()
    }

    fun toFlow(): Flow<*> {
        val query = Request.Builder(operation)
            .fetchPolicy(fetchPolicy)
            .httpInterceptor(httpInterceptor)
            .items(items)
            .cacheEnabled(cacheEnabled)
            .sendApqExtensions(sendApqExtensions)
            .emitPartialResults(emitPartialResults)
            .build()

        return apolloClient.execute(query)
    }
}
