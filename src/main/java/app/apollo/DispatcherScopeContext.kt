/*
 * Carries a coroutine dispatcher and scope as an Apollo ExecutionContext element.
 */
package app.apollo

import com.apollographql.apollo3.api.ExecutionContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class DispatcherScopeContext(
    val dispatcher: CoroutineDispatcher,
    val coroutineScope: CoroutineScope
) : ExecutionContext.Element {

    override val key: ExecutionContext.Key<DispatcherScopeContext>
        get() = Key

    /**
     * Returning this companion as the key lets lookups by DispatcherScopeContext find the element.
     */
    companion object Key : ExecutionContext.Key<DispatcherScopeContext>
}
