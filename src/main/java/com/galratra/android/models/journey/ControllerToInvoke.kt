/*
 * Wraps one optional Controller, which defaults to null when none is given.
 */
package com.galratra.android.models.journey

import com.galratra.android.models.journey.controllers.Controller

data class ControllerToInvoke(
    var controller: Controller? = null
)
