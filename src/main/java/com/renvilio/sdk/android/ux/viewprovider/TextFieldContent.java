/*
 * Captures an AccountViewProvider and twenty configuration values for a text field once, at
 * construction. On every invoke it forwards them, together with the composer and change flags, to
 * textFieldSection and returns that call's result. The object has no logic of its own, so the
 * values a text field is rendered with are fixed when the instance is built. A caller that needs
 * different values must create a new instance.
 */
package com.renvilio.sdk.android.ux.viewprovider;

import Bb.l_2;
import Bb.p_2;
import Bb.q_2;

import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.w0_2;
import androidx.compose.ui.focus.z_2;
import androidx.compose.ui.text.b0_2;
import androidx.compose.ui.text.input.g0_2;

// Composable lambda that passes its captured arguments, the composer and the change flags on to AccountViewProvider.textFieldSection.
public final class TextFieldContent implements p_2 {
    public final AccountViewProvider owner;
    public final String title;
    /**
     * Only the reference is captured; the object itself stays shared with the caller.
     */
    public final w0_2 viewStateValue;
    public final String labelValue;
    public final b0_2 textStyleValue;
    public final b0_2 labelStyleValue;
    public final boolean singleLineValue;
    public final q_2 composableLambdaValue;
    public final boolean enabledValue;
    public final int maxLinesValue;
    public final KeyboardOptions keyboardOptionsValue;
    public final g0_2 imeOptionsValue;
    public final l_2 onValueChangeValue;
    public final String initialValueValue;
    public final KeyboardActions keyboardActionsValue;
    public final boolean readOnlyValue;
    public final p_2 composableLambda2Value;
    public final z_2 focusRequesterValue;
    public final int minLinesValue;
    public final int onUpdateValue;
    public final int widthValue;

    /**
     * Arguments are stored in exactly the order received, and invoke passes them back in the same
     * order, which must line up position by position with textFieldSection. The three trailing
     * ints cannot be told apart by type, so swapping them still compiles but changes what
     * textFieldSection receives.
     */
    public TextFieldContent(AccountViewProvider owner, String title, w0_2 viewStateValue, String labelValue, b0_2 textStyleValue, b0_2 labelStyleValue, boolean singleLineValue, q_2 composableLambdaValue, boolean enabledValue, int maxLinesValue, KeyboardOptions keyboardOptionsValue, g0_2 imeOptionsValue, l_2 onValueChangeValue, String initialValueValue, KeyboardActions keyboardActionsValue, boolean readOnlyValue, p_2 composableLambda2Value, z_2 focusRequesterValue, int minLinesValue, int onUpdateValue, int widthValue) {
        this.owner = owner;
        this.title = title;
        this.viewStateValue = viewStateValue;
        this.labelValue = labelValue;
        this.textStyleValue = textStyleValue;
        this.labelStyleValue = labelStyleValue;
        this.singleLineValue = singleLineValue;
        this.composableLambdaValue = composableLambdaValue;
        this.enabledValue = enabledValue;
        this.maxLinesValue = maxLinesValue;
        this.keyboardOptionsValue = keyboardOptionsValue;
        this.imeOptionsValue = imeOptionsValue;
        this.onValueChangeValue = onValueChangeValue;
        this.initialValueValue = initialValueValue;
        this.keyboardActionsValue = keyboardActionsValue;
        this.readOnlyValue = readOnlyValue;
        this.composableLambda2Value = composableLambda2Value;
        this.focusRequesterValue = focusRequesterValue;
        this.minLinesValue = minLinesValue;
        this.onUpdateValue = onUpdateValue;
        this.widthValue = widthValue;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Passes twenty-three arguments: the owner, the twenty captured values, then p0 cast to
        // Composer and p1 cast to Integer. An argument of any other type throws ClassCastException
        // before textFieldSection runs.
        return AccountViewProvider.textFieldSection(this.owner, this.title, this.viewStateValue, this.labelValue, this.textStyleValue, this.labelStyleValue, this.singleLineValue, this.composableLambdaValue, this.enabledValue, this.maxLinesValue, this.keyboardOptionsValue, this.imeOptionsValue, this.onValueChangeValue, this.initialValueValue, this.keyboardActionsValue, this.readOnlyValue, this.composableLambda2Value, this.focusRequesterValue, this.minLinesValue, this.onUpdateValue, this.widthValue, (Composer) p0, (Integer) p1);
    }
}
