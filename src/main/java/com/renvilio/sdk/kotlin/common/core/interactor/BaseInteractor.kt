package com.renvilio.sdk.kotlin.common.core.interactor

import app.either.Either
import dispatchers.IngoDispatchers
import errors.EnrollmentError
import errors.Failure
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import registry.ServiceRegistry

/**
 * A use case of the SDK: [execute] runs it with its parameters. The form with a callback runs it
 * on the SDK's dispatcher and hands the outcome over as an [Either]; [reset] cancels that run.
 */
abstract class BaseInteractor<in Params, out Type> {
    private var job: Job? = null

    abstract suspend fun execute(params: Params): Any?

    @Suppress("UNCHECKED_CAST")
    fun execute(params: Params, onResult: (Either<EnrollmentError, Type>) -> Unit) {
        val dispatchers = ServiceRegistry.services()[IngoDispatchers::class] as IngoDispatchers
        job?.cancel()
        job = CoroutineScope(dispatchers.background()).launch {
            val result = try {
                when (val outcome = execute(params)) {
                    is Either<*, *> -> outcome as Either<EnrollmentError, Type>
                    else -> Either.Right(outcome as Type)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Either.Left(Failure.ExceptionFailure(e))
            }
            onResult(result)
        }
    }

    fun reset() {
        job?.cancel()
        job = null
    }

    /** The parameters of a use case that takes none. */
    class NoParams
}
