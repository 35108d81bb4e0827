package com.renvilio.sdk.kotlin.common.features.history;

import sb.f_2;

// History retrieval boundary with pagination.
public interface HistoryApi {
    Object history(int page, int size, String customerId, f_2 continuation);
}
