/*
 * Exposes one shared composable lambda that wraps ViewProviderAltContent.INSTANCE and is built
 * once at class initialization.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.p_2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

// Synthetic composable-lambda host mirroring Kotlin's object with a Function2 property.
public final class ViewProviderComposablesAlt {
    public static final ViewProviderComposablesAlt instance = new ViewProviderComposablesAlt();
    /**
     * Built with a fixed key and tracked set to false; every getContent call returns this same
     * object.
     */
    private static p_2 content = ComposableLambdaKt.composableLambdaInstance(767410165, false, ViewProviderAltContent.INSTANCE);

    public final p_2 getContent() {
        return content;
    }
}
