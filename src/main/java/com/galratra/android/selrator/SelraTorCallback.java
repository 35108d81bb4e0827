/*
 * Callback with one onComplete method that takes no arguments, so it signals that work finished
 * without passing back any result.
 */
package com.galratra.android.selrator;

public interface SelraTorCallback {
    void onComplete();
}
