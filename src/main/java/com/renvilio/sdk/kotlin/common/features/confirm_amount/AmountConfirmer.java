/*
 * Coroutine call taking the amount in cents plus a transaction reference number.
 */
package com.renvilio.sdk.kotlin.common.features.confirm_amount;

import kotlin.coroutines.Continuation;

// Amount confirmation boundary.
public interface AmountConfirmer {
    Object confirmAmount(long amountInCents, String transactionReferenceNumber, Continuation continuation);
}
