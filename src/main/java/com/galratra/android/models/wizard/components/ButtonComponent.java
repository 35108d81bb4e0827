/*
 * Button component that leads to a destination. enrich looks up the button at the component's
 * position, removes any cached entry under the memory store key, and shows the button with its
 * text. If a listener is given, it wires a click handler that reports the button id and
 * destination and then writes the memory store value into the shared entry cache. The highlight
 * style swaps in a highlighted background and text color. Any other style leaves the button as
 * laid out.
 */
package com.galratra.android.models.wizard.components;

import app.util.Utils;

import android.view.View;
import android.widget.Button;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.ColorResourceIds;
import com.galratra.android.ViewResourceIds;
import com.galratra.android.memorystore.StoreableTypeNotSupported;
import com.galratra.android.models.wizard.BaseComponent;
import com.galratra.android.models.wizard.MemoryStore;
import com.galratra.android.models.wizard.Traveler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.memcache.EntryLruCache;
import app.memcache.StoreableEntryFactory;
import wizard.WizardFlow;

public class ButtonComponent extends BaseComponent<ButtonComponent> implements Traveler {
    private static final String LOGTAG = "ButtonComponent";

    private String dest;

    public ButtonComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        int id = getIDForPosition(view);

        // Id 0 means the position names no view id, so nothing is shown or wired.
        if (id == 0) {
            new StringBuilder().append("Unable to find position [").append(getPosition())
                    .append("] when building ButtonComponent");
        } else {
            Button button = view.findViewById(id);
            if (null != button) {
                MemoryStore ms = getMemoryStore();
                // Clearing the key here drops any earlier value before the button can be pressed.
                // The click handler below writes it again.
                if (null != ms && Utils.isNotBlankString(ms.getKey())) {
                    EntryLruCache elc = GalraTraApplication.Companion.appComponent().getEntryLruCache();
                    elc.removeEntry(ms.getKey());
                }

                button.setVisibility(View.VISIBLE);
                button.setText(getText(view.getContext()));
                if (null != wil) {
                    // The handler keeps the ms captured in enrich, so a later setMemoryStore does
                    // not change what a click writes.
                    button.setOnClickListener(currentView -> {
                            // Notify the listener of the press and where it leads
                            wil.onButtonPressed(getId(), getDest());

                            // If we have a memoryStore, transfer data
                            if (null != ms) {
                                boolean putFailed = false;
                                String key = ms.getKey();
                                JsonElement value = ms.getValue();
                                Long expiration = ms.getExpiration();

                                if (Utils.isNotBlankString(key)) {
                                    EntryLruCache elc = GalraTraApplication.Companion.appComponent().getEntryLruCache();
                                    try {
                                        // A missing value is stored as an empty JSON object, so a
                                        // press with a key but no value puts {} under the key.
                                        if (null == value) {
                                            value = new JsonObject();
                                        }
                                        // The Gson element is turned into text and parsed again as
                                        // an org.json JSONObject for the cache. A value that is
                                        // not a JSON object, such as an array, fails to parse and
                                        // lands in the catch. Expiration is taken as seconds and
                                        // converted to milliseconds, so 30 becomes 30000.
                                        elc.putEntry(StoreableEntryFactory.create(key, new JSONObject(value.toString()), TimeUnit.SECONDS.toMillis(expiration)));
                                    } catch (StoreableTypeNotSupported | JSONException e) {
                                        new StringBuilder().append("Exception processing memoryStore item with key: ").append(key);
                                        putFailed = true;
                                    }

                                    if (putFailed) {
                                        try {
                                            elc.putEntry(StoreableEntryFactory.create(key, new JSONObject(value.toString()), TimeUnit.SECONDS.toMillis(expiration)));
                                        } catch (StoreableTypeNotSupported | JSONException e) {
                                            new StringBuilder().append("Exception processing memoryStore item block2 with key: ")
                                                    .append(key);
                                        }
                                    }
                                }
                            }
                    });
                }

                if (Utils.isNotEmptyString(getStyle())) {
                    // The comparison is exact and case-sensitive, so "Highlight" keeps the default
                    // look.
                    if (ButtonComponent.StyleButtonHighlighted.equals(getStyle())) {
                        button.setBackgroundResource(ViewResourceIds.highlightButtonBackground);
                        button.setTextColor(view.getContext().getResources().getColor(ColorResourceIds.highlightButtonText, null));
                    }
                }
            }
        }
    }

    @Override
    public String getDest() {
        return dest;
    }

    @Override
    protected ButtonComponent getThis() {
        return this;
    }

    @Override
    public ButtonComponent setDest(String dest) {
        this.dest = dest;
        return getThis();
    }

    /**
     * Style values compared against getStyle in enrich. StyleButtonNormal is not checked there and
     * behaves like any unmatched style.
     */
    public static final String StyleButtonHighlighted = "highlight";
    public static final String StyleButtonNormal = "normal";
}
