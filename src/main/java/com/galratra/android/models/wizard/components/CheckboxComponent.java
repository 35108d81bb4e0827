/*
 * Checkbox component. enrich finds the checkbox at the component's position and shows it with the
 * plain label rather than localized token text. When a listener is given, it reports each change
 * as a field value under the component id.
 */
package com.galratra.android.models.wizard.components;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galratra.android.models.wizard.BaseComponent;

import wizard.WizardFlow;

public class CheckboxComponent extends BaseComponent<CheckboxComponent> {
    public static final String LOGTAG = "CheckboxComponent";

    public CheckboxComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        int id = getIDForPosition(view);

        if (id == 0) {
            new StringBuilder().append("Unable to find position [").append(getPosition())
                    .append("] when building CheckboxComponent");
        } else {
            CheckBox checkBox = view.findViewById(id);
            if (null != checkBox) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(getLabel());
                if (null != wil) {
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The checked state goes to the listener as the text "true" or
                            // "false", since onFieldText takes a string.
                            wil.onFieldText(getId(), isChecked ? "true" : "false");
                        }
                    });
                }
            }
        }
    }

    @Override
    protected CheckboxComponent getThis() {
        return this;
    }
}
