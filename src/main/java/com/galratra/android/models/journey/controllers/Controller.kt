/*
 * Base class for journey controllers read from JSON. Invoking a controller with a NativeHostView
 * registers it through setController, and subclasses add their own host calls around that step.
 */
package com.galratra.android.models.journey.controllers

import com.google.gson.annotations.SerializedName
import activity.callbacks.NativeHostView
import com.google.gson.JsonObject

abstract class Controller(

        @SerializedName("_comments")
        var comments: String,

        var identifier: String,

        var model: JsonObject,
        var deeplink: String?,
        var fullScreenOnly: Boolean?
){


    open operator fun invoke(activityInterface: NativeHostView) {
        activityInterface.setController(this)
    }

    class Webpage(

            var url: String,
            var processActionWhenInvoked: JsonObject? = null
    )


    /**
     * Two controllers are equal when their identifier strings match, whatever their subclass,
     * model or other fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is Controller && this.identifier == other.identifier
    }
}
