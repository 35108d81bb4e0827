package com.renvilio.sdk.kotlin.common.features.confirm_amount;

import kotlin.coroutines.Continuation;

// Amount confirmation boundary.
public interface AmountConfirmer {
    Object invoke(long amount, String currency, Continuation continuation);
}
