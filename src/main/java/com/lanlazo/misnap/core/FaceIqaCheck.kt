package com.lanlazo.misnap.core

/**
 * The image-quality checks of face analysis, in the order they may be prioritized.
 */
enum class FaceIqaCheck { FACE_PRESENT, SINGLE_FACE, GOOD_ANGLE, FACE_CLOSE_ENOUGH, FACE_WITHIN_BOUNDS }
