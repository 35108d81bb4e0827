/*
 * Image component. enrich finds the image view at the component's position and shows a drawable
 * looked up by name. It prefers the icon's name over the image field when the icon has one. With
 * no name, or a name with no drawable resource, the view is hidden instead.
 */
package com.galratra.android.models.wizard.components;

import app.util.Utils;

import android.view.View;
import android.widget.ImageView;

import com.galratra.android.models.wizard.BaseComponent;
import com.galratra.android.models.journey.IconWithName;

import wizard.WizardFlow;

public class ImageComponent extends BaseComponent<ImageComponent> {
    private static final String LOGTAG = "ImageComponent";

    private String image;
    /**
     * Read in enrich and preferred over image when its name is non-empty.
     */
    private IconWithName icon;

    public ImageComponent(String id) {
        super(id);
    }

    @Override
    public void enrich(View view, WizardFlow.WizardInputListener wil) {
        int id = getIDForPosition(view);

        if (id == 0) {
            new StringBuilder().append("Unable to find position [").append(getPosition())
                    .append("] when building ButtonComponent");
        } else {
            ImageView imageView = view.findViewById(id);
            if (null != imageView) {
                String imageName = image;
                // For example, image "a" with an icon named "b" shows b, while an icon with an
                // empty name falls back to a.
                if (null != icon && Utils.isNotEmptyString(icon.getName())) {
                    imageName = icon.getName();
                }
                int imageId;
                if (null == imageName || imageName.isEmpty()) {
                    imageView.setVisibility(View.GONE);
                } else {
                    // A name with no matching drawable gives id 0, and getDrawable then throws.
                    // In that case the view is set to GONE instead.
                    imageId = view.getContext().getResources().getIdentifier(imageName, "drawable", view.getContext().getPackageName());
                    if (imageId == 0) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        // The drawable is set before the view is made visible, so a view hidden on
                        // an earlier call reappears with the new image.
                        imageView.setImageDrawable(view.getContext().getResources().getDrawable(imageId, null));
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public String getImage() {
        return image;
    }

    @Override
    protected ImageComponent getThis() {
        return this;
    }

    public ImageComponent setImage(String image) {
        this.image = image;
        return getThis();
    }
}
