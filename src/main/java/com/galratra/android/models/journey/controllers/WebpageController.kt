/*
 * Defines a journey controller for a web page. Its invoke runs the base Controller step, then sets
 * the title, clears refreshing, posts a notification for this identifier and reports the page URL
 * as an event.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import activity.callbacks.NativeHostView

/**
 * Declared open, so other controllers can extend it and override invoke.
 */
open class WebpageController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String,
    title: String,
    @field:SerializedName("title_token") val titleToken: String,
    containerApp: String? = null,
    webpage: Controller.Webpage,
    fullScreenOnly: Boolean? = false
) :
    Controller(comments, identifier, model, deeplink, fullScreenOnly) {
    val title: String
    /**
     * This stays mutable after construction, unlike title and webpage.
     */
    var containerApp: String?
    val webpage: Controller.Webpage
    override fun invoke(activityInterface: NativeHostView) {
        Logger2.logger.log(LOGTAG, "invoke() called")
        super.invoke(activityInterface)
        // The title comes from titleToken; webpage.url goes only to notifyEvent, after the
        // notification with id 0 has been posted.
        activityInterface.setTitleWithToken(titleToken, title)
        activityInterface.setRefreshing(false)
        activityInterface.showNotification("WebPageController", "webpage", identifier, 0)
        activityInterface.notifyEvent(identifier, webpage.url)
    }

    companion object {
        private const val LOGTAG = "WebpageController"
    }

    init {
        this.title = title
        this.containerApp = containerApp
        this.webpage = webpage
    }
}
