/*
 * Text component. enrich finds the text view at the component's position, makes it visible, and
 * sets the label, or the localized text for its token, as plain text.
 */
package com.galratra.android.models.wizard.components;

import android.view.View;
import android.widget.TextView;

import com.galratra.android.models.wizard.BaseComponent;

import wizard.WizardFlow;

public class TextComponent extends BaseComponent<TextComponent> {
    public static final String LOGTAG = "TextComponent";

    public TextComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        int id = getIDForPosition(view);

        if (id == 0) {
            new StringBuilder().append("Unable to find position [").append(getPosition())
                    .append("] when building TextComponent");
        } else {
            TextView textView = view.findViewById(id);
            // A position that resolves to an id not present in this view makes findViewById return
            // null, so the view is left unchanged.
            if (null == textView) {
                new StringBuilder().append("Unable to find TextView for position [").append(getPosition())
                        .append("] when building TextComponent");
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getText(view.getContext()));
            }
        }
    }

    @Override
    protected TextComponent getThis() {
        return this;
    }
}
