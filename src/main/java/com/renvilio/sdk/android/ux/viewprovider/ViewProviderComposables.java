package com.renvilio.sdk.android.ux.viewprovider;

import Bb.p_2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

// Synthetic composable-lambda host mirroring Kotlin's object with a Function2 property.
public final class ViewProviderComposables {
    public static final ViewProviderComposables instance = new ViewProviderComposables();
    private static p_2 content = ComposableLambdaKt.composableLambdaInstance(-638662521, false, ViewProviderContent.INSTANCE);

    public final p_2 getContent() {
        return content;
    }
}
