/*
 * Abstract model for one wizard slide. It holds an id, a type, back-navigation and background
 * image names, the components shown on the slide, and the ids of other slides listed for
 * preloading. The constructor starts both lists empty, so addComponent can be chained right away.
 * setComponentList and setPreloadslides replace those lists and may put null in their place. Each
 * subclass supplies its own SlideViewInflater through getSlideBuilder.
 */
package com.galratra.android.models.wizard;

import java.util.ArrayList;
import java.util.List;

import wizard.slides.SlideViewInflater;

public abstract class Slide {
    private String id;
    private String type;
    private String backNavigation;
    /**
     * The three image fields start null, meaning none is set, until their setters run.
     */
    private String image = null;
    private String interactionBackground = null;
    private String interactionBackgroundIcon = null;
    private List<BaseComponent> componentList;
    /**
     * Holds slide ids. Wizard.sanityCheck reports any of them that no slide in the wizard defines.
     */
    private List<String> preloadslides;

    public Slide(String id) {
        this.id = id;
        componentList = new ArrayList<>();
        preloadslides = new ArrayList<>();
    }

    public Slide addComponent(BaseComponent component) {
        componentList.add(component);
        return this;
    }

    public String getBackNavigation() {
        return backNavigation;
    }

    public List<BaseComponent> getComponentList() {
        return componentList;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInteractionBackground() {
        return interactionBackground;
    }

    public String getInteractionBackgroundIcon() {
        return interactionBackgroundIcon;
    }

    public List<String> getPreloadslides() {
        return preloadslides;
    }

    public String getType() {
        return type;
    }

    public void setBackNavigation(String backNavigation) {
        this.backNavigation = backNavigation;
    }

    public void setComponentList(List<BaseComponent> componentList) {
        this.componentList = componentList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInteractionBackground(String interactionBackground) {
        this.interactionBackground = interactionBackground;
    }

    public void setInteractionBackgroundIcon(String interactionBackgroundIcon) {
        this.interactionBackgroundIcon = interactionBackgroundIcon;
    }

    public void setPreloadslides(List<String> preloadslides) {
        this.preloadslides = preloadslides;
    }

    public void setType(String type) {
        this.type = type;
    }

    public abstract SlideViewInflater getSlideBuilder();
}
