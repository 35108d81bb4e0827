/*
 * Slide model with no state of its own; getSlideBuilder builds and returns a new SimpleSlide on
 * every call.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.SimpleSlide;
import wizard.slides.SlideViewInflater;

public class SideBySideButtonSlide extends Slide {
    public SideBySideButtonSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new SimpleSlide();
    }
}
