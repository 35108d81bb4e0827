package com.renvilio.sdk.kotlin.common.features.customer;

import sb.f_2;

// Customer retrieval boundary.
public interface CustomerSource {
    Object invoke(f_2 continuation);
}
