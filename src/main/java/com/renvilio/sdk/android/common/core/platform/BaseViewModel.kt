package com.renvilio.sdk.android.common.core.platform

import errors.EnrollmentError

import registry.ServiceRegistry

import dispatchers.IngoDispatchers

import logging.SdkLog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * [BaseViewModel] is the base for the SDK's ViewModels.
 * It resolves the [CoroutineScope] to use and implements an "exclusive work" pattern
 * so that only one use case runs at a time.
 *
 * @param scope Optional custom [CoroutineScope].
 */
open class BaseViewModel constructor(
    scope: CoroutineScope? = null,
) : ViewModel() {

    /**
     * Fixed at construction. The default viewModelScope is cancelled when this ViewModel is
     * cleared, and pending work is cancelled with it.
     */
    protected val scope: CoroutineScope = resolveScope(scope)

    /**
     * One flag shared by every runSingleUseCase call on this instance.
     */
    private val workInProgress: AtomicBoolean = AtomicBoolean(false)

    var failure: MutableLiveData<EnrollmentError> = MutableLiveData()
        private set

    /**
     * Extension function to resolve the [CoroutineScope] for this [ViewModel].
     * If no scope is given, it defaults to [androidx.lifecycle.viewModelScope].
     */
    fun ViewModel.resolveScope(scope: CoroutineScope?): CoroutineScope = scope ?: viewModelScope

    /**
     * Marks the current work as complete and posts an [EnrollmentError] to the [failure] LiveData.
     *
     * @param incomingFailure The [EnrollmentError] to be posted.
     * @param toRun Accepted but not run by this method.
     */
    protected fun postFailure(incomingFailure: EnrollmentError, toRun: () -> Unit = {}) {
        // Releases the work lock, so the next use case can start. toRun is never invoked.
        markWorkComplete()
        // postValue allows posting from the background dispatcher. If several values are posted
        // before the main thread runs, observers see only the last.
        failure.postValue(incomingFailure)
    }

    /** Reports a use case's failure: the work ends and observers get [failure]. */
    protected open fun handleFailure(failure: EnrollmentError) = postFailure(failure)

    /**
     * Executes the given [toRun] work and then marks the work as complete.
     *
     * This resets the work-in-progress flag once the work is done.
     *
     * Note that [toRun] executes synchronously on the calling thread.
     *
     * @param toRun The work to execute.
     */
    protected fun runThenComplete(toRun: () -> Unit) {
        // If toRun throws, markWorkComplete is skipped and the lock stays held.
        toRun()
        markWorkComplete()
    }

    /**
     * Launches [work] in [scope] while ensuring only one unit of
     * work is in progress at a time. If work is already in progress,
     * the [work] block will not be executed.
     *
     * Note that [work] runs on a dispatcher taken from [IngoDispatchers].
     *
     * @param work The work to execute if no work is currently in progress.
     */
    protected fun runSingleUseCase(work: () -> Unit) {
        scope.launch((ServiceRegistry.services()[IngoDispatchers::class] as IngoDispatchers).background()) {
            SdkLog.log(ServiceRegistry.logger(), "BaseViewModel runSingleUseCase scope: ")
            // When work is already running, this block is dropped, not queued.
            if (tryBeginWork()) {
                SdkLog.log(ServiceRegistry.logger(), "BaseViewModel safe to work, executing scope: ")
                // Returning from work() does not release the lock. Each use case must end through
                // markWorkComplete, runThenComplete or postFailure, or every later call is
                // ignored.
                work()
                SdkLog.log(ServiceRegistry.logger(), "BaseViewModel work invoked: ")
            }
        }
    }

    /**
     * Attempts to acquire the work lock.
     *
     * @return `true` if work can begin, `false` if work is already in progress.
     */
    private fun tryBeginWork(): Boolean = workInProgress.compareAndSet(false, true)

    /**
     * Marks the current work as complete, allowing other tasks to proceed.
     */
    protected fun markWorkComplete() {
        SdkLog.log(ServiceRegistry.logger(), "BaseViewModel work complete! ")
        workInProgress.set(false)
    }
}
