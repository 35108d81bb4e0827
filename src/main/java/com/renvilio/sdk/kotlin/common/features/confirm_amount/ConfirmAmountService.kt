package com.renvilio.sdk.kotlin.common.features.confirm_amount

import registry.ServiceRegistry

/**
 * service responsible for the ConfirmAmount flow
 * This function sends a request to the API methods built for the ConfirmAmount feature. It
 * takes the TRN and a keyed deposit amount value (in cents) as inputs.
 */
class ConfirmAmountService : AmountConfirmer{
    /** the API used by the Service to make the confirmAmount call, resolved lazily from the registry */
    private val apiLazy = lazy { ServiceRegistry.services().get(ConfirmAmountApi::class) as ConfirmAmountApi }

    /** getter function for the Service's Api */
    private val api get() = apiLazy.value

    /** function that sends the confirm amount request through the Api */
    override suspend fun confirmAmount(amountInCents: Long, transactionReferenceNumber: String):
            Any {
        // The first call resolves the Api from the registry and later calls reuse it. The cast
        // throws if the registry returns null or a non-ConfirmAmountApi object.
        return api.confirmAmount(amountInCents, transactionReferenceNumber)
    }
}
