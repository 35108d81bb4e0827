/*
 * Emits no UI; invoke converts its untyped arguments and delegates to render.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.p_2;

import androidx.compose.runtime.Composer;

// Kotlin composable-lambda content stub.
final class ViewProviderContent implements p_2 {
    public static final ViewProviderContent INSTANCE = new ViewProviderContent();

    public final void render(Composer $composer, int $changed) {
        // The mask keeps bits 0, 1 and 3: $changed = 10 gives 10 & 0xb = 10, so no skip happens,
        // while 2 allows skipping.
        if (($changed & 0xb) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        render((Composer) p0, ((Number) p1).intValue());
        return app.unsigned.J_2.a;
    }
}
