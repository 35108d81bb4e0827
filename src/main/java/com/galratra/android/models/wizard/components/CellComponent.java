/*
 * List cell component that leads to a destination. Each enrich call inflates a new cell from the
 * wizard cell layout, tags it with dest, and fills an optional icon, title and subtitle. It then
 * appends the cell to the cell container of the given view, so repeated calls add repeated cells.
 * Title and subtitle text come from their tokens through the localization manager when a token is
 * set, and fall back to the plain strings. A click reports the component id and destination to the
 * listener.
 */
package com.galratra.android.models.wizard.components;

import app.util.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.ViewIds;
import com.galratra.android.LayoutIds;
import com.galratra.android.models.wizard.BaseComponent;
import com.galratra.android.models.journey.IconWithName;
import com.galratra.android.models.wizard.Traveler;

import app.localization.LocalizationManager;

import wizard.WizardFlow;

public class CellComponent extends BaseComponent<CellComponent> implements Traveler {

    private String dest;
    private String titleToken;
    private IconWithName icon;
    private String title;
    private String subtitleToken;
    private String subtitle;
    private int order;

    public CellComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(@NonNull View view, @NonNull WizardFlow.WizardInputListener wil) {
        // The container is cast to LinearLayout, so the layout must use one there. Inflating with
        // attachToRoot false still lets the container supply layout params, and the cell is
        // attached by the addView at the end.
        ViewGroup groupItem = (LinearLayout) view.findViewById(ViewIds.cellContainer);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View cellView = inflater.inflate(LayoutIds.wizardCell, groupItem, false);
        // The tag is dest as set at this moment. A later setDest does not update it, though the
        // click handler reads getDest at click time.
        cellView.setTag(dest);

        ImageView imageView = cellView.findViewById(ViewIds.cellIcon);
        TextView titleView = cellView.findViewById(ViewIds.cellTitle);
        TextView subtitleView = cellView.findViewById(ViewIds.cellSubtitle);

        if (imageView != null && this.getIcon() != null) {
            imageView.setVisibility(View.VISIBLE);
            try {
                // An icon name with no drawable gives id 0, and getDrawable then throws
                // Resources.NotFoundException, a RuntimeException. The catch leaves the image view
                // visible with whatever the layout gave it.
                int id = view.getContext().getResources().getIdentifier(getIcon().getName(), "drawable", view.getContext().getPackageName());
                imageView.setImageDrawable(view.getContext().getResources().getDrawable(id, null));
            } catch (RuntimeException e) {
                new StringBuilder().append("Exception looking up drawable with name: ").append(getIcon().getName());
            }
        }

        // Text is shown only when the plain title is non-empty, even if a title token is set.
        // Otherwise the text is cleared, but visibility stays as the layout set it.
        if (titleView != null && Utils.isNotEmptyString(this.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getTitleText());
        } else if (titleView != null){
            titleView.setText("");
        }

        if (subtitleView != null && Utils.isNotEmptyString(this.getSubtitle())) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(getSubtitleText());
        } else if (subtitleView != null){
            subtitleView.setText("");
            // With no subtitle, the title is centered vertically in its RelativeLayout parent,
            // which this cast requires.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(layoutParams);
        }

        // wil is called here with no null check, so callers must pass a listener, as its NonNull
        // annotation says.
        cellView.setOnClickListener(listenerView -> {
            // Notify the listener of the press and where it leads
            wil.onButtonPressed(getId(), getDest());
        });

        groupItem.addView(cellView);
    }

    @Override
    public String getDest() {
        return dest;
    }

    public IconWithName getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns subtitle when no token is set. With a token, it returns the manager's string for it,
     * with subtitle passed as the default.
     */
    public String getSubtitleText() {
        String retval = this.getSubtitle();

        if (Utils.isNotEmptyString(this.getSubtitleToken())) {
            LocalizationManager lm = GalraTraApplication.Companion.appComponent().getLocalizationManager();
            lm.initialize();
            retval = lm.getStringOrDefault(this.getSubtitleToken(), this.getSubtitle());
        }

        return retval;
    }

    public String getSubtitleToken() {
        return subtitleToken;
    }

    @Override
    protected CellComponent getThis() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleText() {
        String retval = getTitle();

        if (Utils.isNotEmptyString(this.getTitleToken())) {
            LocalizationManager lm = GalraTraApplication.Companion.appComponent().getLocalizationManager();
            lm.initialize();
            retval = lm.getStringOrDefault(this.getTitleToken(), this.getTitle());
        }

        return retval;
    }

    public String getTitleToken() {
        return titleToken;
    }

    public void setIcon(IconWithName icon) {
        this.icon = icon;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleToken(String subtitleToken) {
        this.subtitleToken = subtitleToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleToken(String titleToken) {
        this.titleToken = titleToken;
    }

    @Override
    public CellComponent setDest(String dest) {
        this.dest = dest;
        return this;
    }

}
