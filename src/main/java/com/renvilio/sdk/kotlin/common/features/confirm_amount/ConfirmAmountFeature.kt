/*
 * Runs the amount confirmation as a use case, with the amount in cents first and the reference
 * number second in its pair.
 */
package com.renvilio.sdk.kotlin.common.features.confirm_amount

import app.unsigned.AnalyticsPair
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import registry.ServiceRegistry

/** Confirms a check's amount (cents) for its transaction (reference number). */
class ConfirmAmountFeature : BaseInteractor<AnalyticsPair<Long, String>, ConfirmAmountResponse>() {

    /**
     * Looked up on the first execute. A registry entry of another type throws ClassCastException
     * there, which BaseInteractor's callback form returns as an ExceptionFailure.
     */
    private val amountConfirmer by lazy { ServiceRegistry.services()[AmountConfirmer::class] as ConfirmAmountService }

    override suspend fun execute(params: AnalyticsPair<Long, String>): Any? =
        amountConfirmer.confirmAmount(params.first, params.second)
}
