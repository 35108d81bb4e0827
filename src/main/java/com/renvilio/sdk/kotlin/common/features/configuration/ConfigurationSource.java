package com.renvilio.sdk.kotlin.common.features.configuration;

import sb.f_2;

// Configuration retrieval boundary.
public interface ConfigurationSource {
    Object invoke(f_2 continuation);
}
