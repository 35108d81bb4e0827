/*
 * Binds one EditText inside a wizard view to a WizardInputListener. enrich finds the field through
 * getIDForPosition, and when the field later loses focus its text is sent to the listener with
 * this component's id, but only if the text is non-empty. If no id or no view is found, enrich
 * returns without wiring anything.
 */
package com.galratra.android.models.wizard.components;

import app.util.Utils;

import android.view.View;
import android.widget.EditText;

import com.galratra.android.models.wizard.BaseComponent;

import wizard.WizardFlow;

/**
 * Links an input field in a view with the wizard input listener
 */
public class TextInputComponent extends BaseComponent<TextInputComponent> {
    private static final String LOGTAG = "TextInputComponent";

    public TextInputComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View v, final WizardFlow.WizardInputListener listener) {
        // A result of 0 means no resource id maps to this component's position, so the method
        // stops before touching the view.
        int fieldID = getIDForPosition(v);
        if (fieldID == 0) {
            new StringBuilder()
                    .append("Unable to find position [").append(getPosition())
                    .append("] when building TextComponent");
            return;
        }
        final EditText editText = v.findViewById(fieldID);
        if (editText == null) {
            return;
        }
        // Replaces any focus listener already on the field, so calling enrich twice on the same
        // view keeps only the newest one.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String text = editText.getText().toString();
                    // Only text that passes Utils.isNotEmptyString is reported, so leaving a field
                    // that fails the check sends nothing.
                    if (Utils.isNotEmptyString(text)) {
                        listener.onFieldText(getId(), text);
                    }
                }
            }
        });
    }

    @Override
    protected TextInputComponent getThis() {
        return this;
    }
}
