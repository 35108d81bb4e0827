/*
 * Subclass of TableSlide that replaces its EmptyTextSlide inflater with a new BiometricSlide on
 * each call.
 */
package com.galratra.android.models.wizard.slides;

import wizard.slides.BiometricSlide;
import wizard.slides.SlideViewInflater;

public class LandingSlide extends TableSlide {
    public LandingSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new BiometricSlide();
    }
}
