/*
 * Runs the auth start-up work once in the supplied coroutine scope and then gives the bound view
 * the resulting mini app path. bindView stores the view and calls doInitialization.
 * doInitialization runs the init jobs on Dispatchers.IO, waits for the path and hands it to
 * onInitComplete, which caches it. The shared flags make a second call during a run do nothing. A
 * call after success replays the cached path. On failure the view gets a retry callback that
 * re-enters doInitialization.
 */
package com.galratra.android.auth

import app.analytics.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Every call to doInitialization that finds initComplete false and no init running starts the
 * full init sequence again.
 */
class AuthAppPresenter(
    private val authManager: AuthManager,
    private val analyticsManager: AnalyticsManager,
    private val showLogoutView: Boolean,
    private val coroutineScope: CoroutineScope
) : AuthFragmentComponent {
    /**
     * Cleared by unbind, so any result that arrives while unbound is dropped by the safe calls.
     */
    private var view: AuthSessionCallbacks? = null
    private var initComplete: Boolean = false
    private var initInProgress: Boolean = false
    private var authMAFFResult: String? = null

    private fun sendAuthResult(onRetry: () -> Unit) {
        view?.onAuthFailure(
            authManager.getErrorTitle(),
            authManager.getErrorMessage(),
            onRetry
        )
    }

    /**
     * initComplete is set after the callback even when no view is bound; a later bind receives the
     * stored result through doInitialization.
     */
    private fun onInitComplete(authMAFF: String) {
        Logger.log("AuthAppFragmentPresenter", "loadAuthMiniAppOrLocalMaff() - Init complete!")
        authMAFFResult = authMAFF
        view?.initWebViewWithAuthMiniAppPath(
            authMAFF,
            if (showLogoutView) {
                "?view=logout"
            } else {
                null
            }
        )
        initComplete = true
    }

    fun bindView(view: AuthSessionCallbacks) {
        this.view = view
        doInitialization()
    }

    override fun bind(fragment: Any) {
        // This throws ClassCastException if the fragment does not implement AuthSessionCallbacks.
        bindView(fragment as AuthSessionCallbacks)
    }

    override fun unbind() {
        view = null
    }

    fun doInitialization() {
        Logger.log("AuthAppFragmentPresenter", "doInitialization() - initComplete = $initComplete")
        // While a run is in progress the else branch finds authMAFFResult still null, so that call
        // does nothing.
        if (!initComplete && !initInProgress) {
            initInProgress = true
            coroutineScope.launch {
                try {
                    // withContext returns only after both children finish, so startBackgroundInit
                    // also completes before the mini app loads. A failure in either child reaches
                    // the catch below.
                    val authMAFFJob = withContext(Dispatchers.IO) {
                        Logger.log("AuthAppFragmentPresenter", "calling asynchronous init jobs ... ")
                        launch {
                            authManager.startBackgroundInit()
                        }
                        // Wait for this to finish before loading our Mini App
                        async {
                            authManager.updateConfiguration()
                            // This receives the presenter's outer scope, not the IO child scope.
                            authManager.getAuthMaff(coroutineScope)
                        }
                    }

                    Logger.log(
                        "AuthAppFragmentPresenter",
                        "called all init jobs asynchronously and now waiting ... "
                    )
                    val authMAFF = authMAFFJob.await()
                    onInitComplete(authMAFF)
                } catch (ex: Exception) {
                    Logger.logException("AuthAppFragmentPresenter", ex)
                    initInProgress = false
                    // initInProgress was reset just above, so the retry passes the gate and starts
                    // a fresh run.
                    sendAuthResult(this@AuthAppPresenter::doInitialization)
                }
                // This follows the try/catch, so post-init tasks run after both success and
                // failure.
                launch(Dispatchers.IO) {
                    authManager.runPostInitTasks()
                }
            }
        } else {
            // For example, a rebind after success calls onInitComplete again with the cached path.
            authMAFFResult?.let { onInitComplete(it) }
        }
    }

    companion object
}
