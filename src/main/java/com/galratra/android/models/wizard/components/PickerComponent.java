/*
 * Picker component with a public choice list that starts empty. Its enrich always throws a
 * RuntimeException, so any call that enriches it fails at that point.
 */
package com.galratra.android.models.wizard.components;

import android.view.View;

import com.galratra.android.models.wizard.BaseComponent;

import java.util.ArrayList;
import java.util.List;

import wizard.WizardFlow;

public class PickerComponent extends BaseComponent<PickerComponent> {
    public List<String> choiceList;

    public PickerComponent(String id) {
        super(id);
        choiceList = new ArrayList<>();
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        throw new RuntimeException("MultipleChoice enrich not implemented");
    }

    @Override
    protected PickerComponent getThis() {
        return this;
    }

}
