package com.renvilio.sdk.kotlin.common.features.add_promo_code;

import sb.f_2;

// Promo code submission boundary.
public interface PromoCodeApi {
    Object add(String eventReference, String code, String customerId, f_2 continuation);
}
