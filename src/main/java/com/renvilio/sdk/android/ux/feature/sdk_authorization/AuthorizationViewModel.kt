/*
 * Runs an SDK authorization flow that first needs two other requests to succeed.
 * startAuthorization resets the stage counter and swaps in fresh interactors. It then launches the
 * configuration and customer requests side by side on the dispatcher taken from ServiceRegistry.
 * Each success posts its LiveData and bumps stage under a lock on this view model. Once stage
 * reaches 2, the authorization request runs with the caller's params. Any failure goes to the
 * inherited failure LiveData.
 */
package com.renvilio.sdk.android.ux.feature.sdk_authorization

import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.configuration.ConfigurationInteractor
import com.renvilio.sdk.kotlin.common.features.configuration.model.ConfigurationResponse
import com.renvilio.sdk.kotlin.common.features.customer.CustomerInteractor
import com.renvilio.sdk.kotlin.common.features.customer.model.CustomerResponse
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationInteractor
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dispatchers.IngoDispatchers
import registry.ServiceRegistry

class AuthorizationViewModel(scopeForTest: CoroutineScope? = null) : BaseViewModel(scopeForTest) {

    // Number of prerequisite requests (configuration, customer) that have completed
    var stage = 0

    /**
     * The interactors are replaced on every startAuthorization; the private setters keep outside
     * code from swapping them.
     */
    var authorizationInteractor = SdkAuthorizationInteractor()
        private set

    var configurationInteractor = ConfigurationInteractor()
        private set

    var customerInteractor = CustomerInteractor()
        private set

    /**
     * Typed Any, so observers receive whatever success value the authorization interactor yields.
     */
    val authorizationResult = MutableLiveData<Any>()
    val customerResult = MutableLiveData<CustomerResponse>()
    val configurationResult = MutableLiveData<ConfigurationResponse>()

    /**
     * Needs ServiceRegistry to hold an IngoDispatchers entry, since the cast is unchecked against
     * a missing value.
     */
    private fun performAuthorization(params: SdkAuthorizationParams) {
        (ServiceRegistry.services[IngoDispatchers::class] as IngoDispatchers).dispatcher
            .let { dispatcher ->
                scope.launch(dispatcher) {
                    authorizationInteractor.execute(params) {
                        // The first lambda of fold takes the failure value, the second the success
                        // value.
                        it.fold({
                            failure.postValue(it)
                        }, {
                            authorizationResult.postValue(it)
                        })
                    }
                }
            }
    }

    private fun checkAndPerformAuthorization(params: SdkAuthorizationParams) {
        // Called only inside the synchronized blocks below. For example, configuration succeeds
        // first (0 to 1, no call), then customer succeeds (1 to 2), and only that second call
        // requests authorization.
        if (stage >= 2) {
            performAuthorization(params)
        }
    }

    fun startAuthorization(params: SdkAuthorizationParams) {
        // Cleared first so a count left from an earlier run is not carried into this one.
        stage = 0
        // The old interactors are reset before being replaced, so the callbacks below act on fresh
        // instances.
        authorizationInteractor.reset()
        configurationInteractor.reset()
        customerInteractor.reset()
        authorizationInteractor = SdkAuthorizationInteractor()
        configurationInteractor = ConfigurationInteractor()
        customerInteractor = CustomerInteractor()

        (ServiceRegistry.services[IngoDispatchers::class] as IngoDispatchers).dispatcher
            .let { dispatcher ->
                scope.launch(dispatcher) {
                    configurationInteractor.execute(BaseInteractor.NoParams()) {
                        it.fold({
                            failure.postValue(it)
                            // A configuration failure leaves stage unchanged and resets the
                            // customer interactor.
                            customerInteractor.reset()
                        }, {
                            configurationResult.postValue(it)
                            // The two requests finish on different threads: one count at a time.
                            synchronized(this@AuthorizationViewModel) {
                                // Read, add and check happen inside one lock, so two increments
                                // cannot both read the same value.
                                stage = stage + 1
                                checkAndPerformAuthorization(params)
                            }
                        })
                    }
                }
            }
        (ServiceRegistry.services[IngoDispatchers::class] as IngoDispatchers).dispatcher
            .let { dispatcher ->
                scope.launch(dispatcher) {
                    customerInteractor.execute(BaseInteractor.NoParams()) {
                        it.fold({
                            failure.postValue(it)
                            configurationInteractor.reset()
                        }, {
                            customerResult.postValue(it)
                            // This uses the same monitor as the configuration branch, so only one
                            // of the two successes sees stage reach 2.
                            synchronized(this@AuthorizationViewModel) {
                                stage = stage + 1
                                checkAndPerformAuthorization(params)
                            }
                        })
                    }
                }
            }
    }
}
