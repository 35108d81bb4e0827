package com.renvilio.sdk.kotlin.common.features.confirm_amount;

import sb.f_2;

// Amount confirmation boundary.
public interface AmountConfirmer {
    Object invoke(long amount, String currency, f_2 continuation);
}
