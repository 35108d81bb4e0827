/*
 * Component that shows its text as HTML. enrich finds the text view at the component's position,
 * takes the label or localized token text from getText, and sets it as styled text parsed by
 * Html.fromHtml. Unlike TextComponent, it does not change the view's visibility.
 */
package com.galratra.android.models.wizard.components;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galratra.android.models.wizard.BaseComponent;

import wizard.WizardFlow;

public class SimpleMarkupComponent extends BaseComponent<SimpleMarkupComponent> {
    private static final String LOGTAG = "SimpleMarkupComponent";

    public SimpleMarkupComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        int id = getIDForPosition(view);

        if (id == 0) {
            new StringBuilder().append("Unable to find position [").append(getPosition())
                    .append("] when building ButtonComponent");
        } else {
            TextView textView = view.findViewById(id);
            if (null != textView) {
                try {
                    String markupString = getText(view.getContext());
                    // From Android N on, the fromHtml overload that takes a mode is used with
                    // compact mode, which separates block elements by single line breaks. Older
                    // releases use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView.setText(Html.fromHtml(markupString, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        textView.setText(Html.fromHtml(markupString));
                    }
                } catch (RuntimeException e) {
                    // markup that cannot be rendered leaves the view unchanged
                }
            }
        }
    }

    @Override
    protected SimpleMarkupComponent getThis() {
        return this;
    }

}
