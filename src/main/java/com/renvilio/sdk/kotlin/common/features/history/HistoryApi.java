package com.renvilio.sdk.kotlin.common.features.history;

import kotlin.coroutines.Continuation;

// History retrieval boundary with pagination.
public interface HistoryApi {
    Object history(int page, int size, String customerId, Continuation continuation);
}
