/*
 * Adds nothing to CordovaSlide and inherits its fields and its WebSlide inflater.
 */
package com.galratra.android.models.wizard.slides;

public class MiniAppSlide extends CordovaSlide {

    public MiniAppSlide(String id) {
        super(id);
    }

}
