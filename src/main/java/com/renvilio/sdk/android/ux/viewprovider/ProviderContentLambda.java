/*
 * The object captures its values once: the constructor stores the owner and thirteen settings, and
 * invoke forwards them unchanged with its two arguments. Every call through one instance therefore
 * sees the same values.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.a_2;
import Bb.p_2;

import androidx.compose.runtime.Composer;

// Composable lambda that passes its captured arguments, the composer and the change flags on to AccountViewProvider.buttonSection.
public final class ProviderContentLambda implements p_2 {
    public final AccountViewProvider owner;
    public final a_2 onDismiss;
    public final String label;
    public final String title;
    public final long timeoutMillis;
    public final a_2 onSubmit;
    public final int minLength;
    public final int maxLength;
    public final boolean visible;
    public final boolean enabled;
    public final boolean readOnly;
    public final int index;
    public final int width;
    public final int height;

    /**
     * Parameter order here differs from the field declaration order but matches the argument order
     * used in invoke. If buttonSection's signature changes, reorder both places together.
     */
    public ProviderContentLambda(AccountViewProvider owner, String title, a_2 onDismiss, int index, String label, long timeoutMillis, boolean enabled, a_2 onSubmit, boolean readOnly, boolean visible, int minLength, int maxLength, int width, int height) {
        this.owner = owner;
        this.title = title;
        this.onDismiss = onDismiss;
        this.index = index;
        this.label = label;
        this.timeoutMillis = timeoutMillis;
        this.enabled = enabled;
        this.onSubmit = onSubmit;
        this.readOnly = readOnly;
        this.visible = visible;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The first argument must be a Composer and the second an Integer, or the casts throw
        // ClassCastException. The result of buttonSection is returned as is.
        return AccountViewProvider.buttonSection(this.owner, this.title, this.onDismiss, this.index, this.label, this.timeoutMillis, this.enabled, this.onSubmit, this.readOnly, this.visible, this.minLength, this.maxLength, this.width, this.height, (Composer) p0, (Integer) p1);
    }
}
