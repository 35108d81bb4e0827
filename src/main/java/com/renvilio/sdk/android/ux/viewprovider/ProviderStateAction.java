/*
 * Captures a RegistrationFormProvider and four state holders at construction. Each no-argument
 * invoke hands exactly those five objects to rememberValidationState and returns whatever that
 * call returns.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.a_2;

import androidx.compose.runtime.w0_2;

// Lambda that passes its captured states on to RegistrationFormProvider.rememberValidationState.
public final class ProviderStateAction implements a_2 {
    public final RegistrationFormProvider owner;
    public final w0_2 state1;
    public final w0_2 state2;
    public final w0_2 state3;
    public final w0_2 textFieldViewState;

    public ProviderStateAction(RegistrationFormProvider owner, w0_2 state1, w0_2 state2, w0_2 state3, w0_2 textFieldViewState) {
        this.owner = owner;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.textFieldViewState = textFieldViewState;
    }

    @Override
    public final Object invoke() {
        // The state order must match rememberValidationState's parameters, with textFieldViewState
        // passed last.
        return RegistrationFormProvider.rememberValidationState(this.owner, this.state1, this.state2, this.state3, this.textFieldViewState);
    }
}
