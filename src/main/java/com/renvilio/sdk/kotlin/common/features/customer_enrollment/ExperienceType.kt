/*
 * Wraps customer enrollment as a use case that looks up its API lazily and offers submit as a
 * named callback entry point.
 */
package com.renvilio.sdk.kotlin.common.features.customer_enrollment

import app.either.Either
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.model.CustomerEnrollmentResponse
import errors.EnrollmentError
import registry.ServiceRegistry

/** The customer enrollment use case: sends the request, hands over the enrolled customer or the failure. */
class ExperienceType : BaseInteractor<CustomerEnrollmentRequest, CustomerEnrollmentResponse>() {
    private val api by lazy { ServiceRegistry.services()[CustomerEnrollmentApi::class] as CustomerEnrollmentApi }

    override suspend fun execute(params: CustomerEnrollmentRequest): Any? = api.enrollCustomer(params)

    /**
     * Goes through BaseInteractor's callback form: the call runs on the background dispatcher, and
     * submitting again cancels the job of the earlier submit.
     */
    fun submit(request: CustomerEnrollmentRequest, onResult: (Either<EnrollmentError, CustomerEnrollmentResponse>) -> Unit) =
        execute(request, onResult)
}
