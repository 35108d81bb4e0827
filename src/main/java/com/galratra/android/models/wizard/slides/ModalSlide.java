/*
 * Slide model whose only behaviour is returning a new DefaultSlide inflater each time
 * getSlideBuilder runs.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.DefaultSlide;
import wizard.slides.SlideViewInflater;

public class ModalSlide extends Slide {

    public ModalSlide(String id) {
        super(id);
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new DefaultSlide();
    }
}
