/*
 * Slide model that adds nothing but its id, and returns a new IconSlide as its view inflater on
 * each call.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.IconSlide;
import wizard.slides.SlideViewInflater;

public class ButtonSlide extends Slide {
    public ButtonSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new IconSlide();
    }
}
