/*
 * Holds a wizard's slides and targets and looks them up by id. getSlide and getTarget scan their
 * lists in order and return the first match or null. haveSlide and haveTarget test those results,
 * and sanityCheck uses them to confirm that preload ids and destinations point at something
 * defined. The start slide is the one named by setStartSlide, or the first slide when none was
 * named. setSlideList and setTargets replace the lists made by the constructor, so later add calls
 * go into the caller's list.
 */
package com.galratra.android.models.wizard;

import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Wizard {
    public static final String LOGTAG = "Wizard";

    private List<Slide> slides;
    private List<Target> targets;
    private String startSlide;
    private String defaultStyle;

    public Wizard() {
        slides = new ArrayList<>();
        targets = new ArrayList<>();
    }

    public Wizard addSlide(Slide slide) {
        slides.add(slide);
        return this;
    }

    public Wizard addTarget(Target target) {
        targets.add(target);
        return this;
    }

    public String getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * Returns slide ids in list order, including duplicates if two slides share an id.
     */
    public ArrayList<String> getDefinedSlides() {
        ArrayList<String> retval = new ArrayList<>(slides.size());

        for (Slide s : slides) {
            retval.add(s.getId());
        }

        return retval;
    }

    public Slide getSlide(String slideId) {
        for (Slide slide : slides) {
            // A slide whose id is null throws in equals. The catch skips it so the scan goes on to
            // the next slide.
            try {
                if (slide.getId().equals(slideId)) {
                    return slide;
                }
            } catch (RuntimeException e) {
                new StringBuilder().append("Exception checking for slide: ").append(slideId);
            }
        }

        return null;
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public Slide getStartSlide() {
        // With no start slide named and no slides, this falls through to getSlide(null), which
        // finds nothing and returns null. A named id that matches no slide also gives null.
        if (null == startSlide && slides.size() > 0) {
            return slides.get(0);
        }
        return getSlide(startSlide);
    }

    public Target getTarget(String targetType) {
        for (Target target : targets) {
            try {
                // A target matches on either its id or its type, so getTarget("x") returns the
                // first target whose id or type is "x". A null id throws before the type test, and
                // the catch moves on to the next target.
                if (target.getId().equals(targetType) || target.getType().equals(targetType)) {
                    return target;
                }
            } catch (RuntimeException e) {
                new StringBuilder().append("Exception while searching for target: ").append(targetType);
            }
        }

        return null;
    }

    public List<Target> getTargets() {
        return targets;
    }

    public boolean haveSlide(String slideId) {
        return null != getSlide(slideId);
    }

    public boolean haveTarget(String targetId) {
        return null != getTarget(targetId);
    }

    /**
     * Checks to make sure destinations and other internal references exist. Does not attempt to validate
     * structure elements such as required attributes that should be set to support wizard processing.
     *
     * @return true if wizard looks sane, false if insane
     */
    public boolean sanityCheck() {
        // retval is cleared on each bad reference, but the loops keep going, so every slide and
        // target is checked before the result is returned.
        boolean retval = true;

        for (Slide slide : slides) {
            // check preload slides
            List<String> preload = slide.getPreloadslides();
            if (null != preload) {
                for (String preloadSlide : preload) {
                    if (!haveSlide(preloadSlide)) {
                        new StringBuilder().append("Insane preload [").append(preloadSlide).append("] in Slide: ")
                                .append(slide.getId());
                        retval = false;
                    }
                }
            }

            // Check components
            List<BaseComponent> components = slide.getComponentList();
            if (null != components) {
                for (BaseComponent component : components) {
                    if (component instanceof Traveler) {
                        String dest = ((Traveler) component).getDest();
                        // A component's dest must name a slide or a target. A null dest fails here
                        // because no id equals null.
                        if (!haveSlide(dest) && !haveTarget(dest)) {
                            new StringBuilder().append("Insane dest [").append(dest).append("] in Component [")
                                    .append(component.getId()).append("] Slide: ").append(slide.getId());
                            retval = false;
                        }
                    }
                }
            }
        }

        // Check targets
        for (Target target : targets) {
            if (target instanceof Traveler) {
                String dest = ((Traveler) target).getDest();
                // Unlike a component's dest, a target's dest is only looked up when
                // Utils.isNotEmptyString accepts it.
                if (Utils.isNotEmptyString(dest) && !haveSlide(dest) && !haveTarget(dest)) {
                    new StringBuilder().append("Insane dest [").append(dest).append("] in Target [")
                            .append(target.getId()).append("]");
                    retval = false;
                }
            }
        }

        return retval;
    }

    public Wizard setDefaultStyle(String style) {
        defaultStyle = style;
        return this;
    }

    public Wizard setSlideList(ArrayList<Slide> slideList) {
        this.slides = slideList;
        return this;
    }

    public Wizard setStartSlide(String startSlide) {
        this.startSlide = startSlide;
        return this;
    }

    public Wizard setTargets(ArrayList<Target> targetList) {
        this.targets = targetList;
        return this;
    }
}
