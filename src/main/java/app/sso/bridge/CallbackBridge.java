/*
 * Declares start, which takes a Context, an Executor and a PoolCallback, and stop, which takes the
 * same callback type.
 */
package app.sso.bridge;

import android.content.Context;

import pool.PoolCallback;

import java.util.concurrent.Executor;

public interface CallbackBridge {
    void start(Context activity, Executor executor, PoolCallback callback);

    void stop(PoolCallback callback);
}
