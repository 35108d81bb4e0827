/*
 * Declares a single-method interface whose b takes a Kotlin Continuation and returns Object.
 */
package threadlocal;

import kotlin.coroutines.Continuation;

public interface h_2 {
    Object b(Continuation continuation);
}
