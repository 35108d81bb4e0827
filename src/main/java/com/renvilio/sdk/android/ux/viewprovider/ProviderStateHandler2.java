/*
 * Holds a RegistrationFormProvider and five state holders captured once. Each invoke forwards them
 * with the incoming text to handleDateChange and returns its result unchanged.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.l_2;

import androidx.compose.runtime.w0_2;

// Lambda that passes its captured states and the new text on to the date change handler.
public final class ProviderStateHandler2 implements l_2 {
    public final w0_2 state1;
    public final RegistrationFormProvider owner;
    public final w0_2 state2;
    public final w0_2 state3;
    public final w0_2 state4;
    public final w0_2 state5;

    /**
     * The first state comes before the owner, mirroring the argument order handleDateChange
     * receives in invoke.
     */
    public ProviderStateHandler2(w0_2 state1, RegistrationFormProvider owner, w0_2 state2, w0_2 state3, w0_2 state4, w0_2 state5) {
        this.owner = owner;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must be a String or null; any other type throws ClassCastException.
        return RegistrationFormProvider.FormContent.handleDateChange(this.state1, this.owner, this.state2, this.state3, this.state4, this.state5, (String) p0);
    }
}
