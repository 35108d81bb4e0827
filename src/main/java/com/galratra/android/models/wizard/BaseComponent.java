/*
 * Base for wizard components that fill in part of a view. Each subclass names itself as T and
 * returns this from getThis, so setId, setLabel, setStyle and setToken can be chained without
 * casts, while setPosition and setMemoryStore return nothing. A subclass's enrich finds its widget
 * through getIDForPosition, which turns the position string into a resource id. It takes display
 * text from getText, which prefers a localized string for the token over the plain label.
 */
package com.galratra.android.models.wizard;

import app.util.Utils;

import android.content.Context;
import android.view.View;

import com.galratra.android.GalraTraApplication;

import app.localization.LocalizationManager;

import wizard.WizardFlow;

public abstract class BaseComponent<T extends BaseComponent<T>> {
    private String id;
    private String position;
    private String label;
    private String token;
    private String style;
    private MemoryStore memoryStore;

    public BaseComponent(String id) {
        this.id = id;
    }

    /**
     * Resolves this component's position name to a view id in the view's package; 0 when the lookup fails.
     */
    public int getIDForPosition(View view) {
        try {
            // getIdentifier returns 0 when no id resource has this name, so callers test for 0 in
            // that case as well as on an exception.
            return view.getContext().getResources().getIdentifier(position, "id", view.getContext().getPackageName());
        } catch (RuntimeException e) {
            new StringBuilder().append("Exception looking up ID for view at position: ").append(position);
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public MemoryStore getMemoryStore() {
        return memoryStore;
    }

    public String getPosition() {
        return position;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Returns the label, or the localized string for the token when a token is set.
     *
     * @param context not used
     * @return best available value
     */
    public String getText(Context context) {
        String retval = label;
        if (Utils.isNotEmptyString(token)) {
            LocalizationManager lm = GalraTraApplication.Companion.appComponent().getLocalizationManager();
            // The localization manager is initialized before every lookup. The label is passed as
            // the fallback value, so a component with both set gets the label back whenever the
            // manager returns its default.
            lm.initialize();
            retval = lm.getStringOrDefault(token, retval);
        }
        return retval;
    }

    public String getToken() {
        return token;
    }

    protected abstract T getThis();

    public abstract void enrich(View view, WizardFlow.WizardInputListener wil);

    public T setId(String id) {
        this.id = id;
        return getThis();
    }

    public T setLabel(String label) {
        this.label = label;
        return getThis();
    }

    public void setMemoryStore(MemoryStore memoryStore) {
        this.memoryStore = memoryStore;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public T setStyle(String style) {
        this.style = style;
        return getThis();
    }

    public T setToken(String token) {
        this.token = token;
        return getThis();
    }
}
