/*
 * Slide model that returns a new EmptyTextSlide inflater per call; LandingSlide extends it and
 * overrides that choice.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.EmptyTextSlide;
import wizard.slides.SlideViewInflater;

public class TableSlide extends Slide {

    public TableSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new EmptyTextSlide();
    }
}
