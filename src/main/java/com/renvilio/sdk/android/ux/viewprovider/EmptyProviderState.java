/*
 * Provider state that passes null to the NoInstanceHolder constructor.
 */
package com.renvilio.sdk.android.ux.viewprovider;

public final class EmptyProviderState extends NoInstanceHolder {
    public EmptyProviderState() {
        super(null);
    }
}
