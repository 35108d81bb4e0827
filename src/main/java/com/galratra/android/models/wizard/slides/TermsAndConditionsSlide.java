/*
 * Slide model with no fields of its own that supplies a new TermsSlide inflater on each
 * getSlideBuilder call.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.SlideViewInflater;
import wizard.slides.TermsSlide;

public class TermsAndConditionsSlide extends Slide {

    public TermsAndConditionsSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new TermsSlide();
    }
}
