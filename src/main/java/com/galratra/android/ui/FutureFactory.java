/*
 * Returns a new, not yet completed CompletableFuture of raw type on each call.
 */
package com.galratra.android.ui;

import java.util.concurrent.CompletableFuture;

public abstract class FutureFactory {
    public static CompletableFuture newFuture() {
        return new CompletableFuture();
    }
}
