package com.renvilio.sdk.kotlin.common.features.check_images;

import sb.f_2;

// Image validation boundary.
public interface ImageChecker {
    Object check(String frontImage, String backImage, f_2 continuation);
}
