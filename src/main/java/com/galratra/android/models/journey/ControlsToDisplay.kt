/*
 * Wraps one optional Control to display, which defaults to null when none is given.
 */
package com.galratra.android.models.journey

data class ControlsToDisplay(
    var control: Control? = null
)
