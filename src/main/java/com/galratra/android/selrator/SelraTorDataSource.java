package com.galratra.android.selrator;

import coroutines.Continuation;

public interface SelraTorDataSource {
    /**
     * Results come back as Object, completed through the given Continuation.
     */
    Object authorizeUser(String str, String str2, Continuation continuation);

    Object getSelraTorState(Continuation continuation);
}
