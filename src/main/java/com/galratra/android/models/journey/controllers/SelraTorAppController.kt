/*
 * Defines a journey controller that, on invocation, reads a resource URI from its mini-app's
 * action JSON and sends a clock punch to the host view. The metaUri getter follows the same
 * processActionWhenInvoked, ServeResourceAction, resourceURI path and returns null if any step is
 * absent. invoke first runs the base Controller step, then stops unless the save-user-id
 * preference is enabled and a URI exists. After that it deserializes the whole model with Gson and
 * calls onClockPunch before showProgress.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import app.deeplink.PreferenceHelper
import activity.callbacks.NativeHostView
import com.galratra.android.selrator.model.ClockModelContainer
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class SelraTorAppController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String?,
    title: String,
    miniApp: SelraTorMiniApp,
    fullscreen: Boolean? = false
) :
    Controller(comments, identifier, model, deeplink, fullscreen) {
    val title: String
    val miniApp: SelraTorMiniApp

    /**
     * For example, {"ServeResourceAction":{"resourceURI":"x"}} yields "x", and a null
     * processActionWhenInvoked yields null.
     */
    val metaUri: String?
        get() {
            var response: String? = null
            try {
                val actionContainer: JsonObject? = miniApp.processActionWhenInvoked
                val serveResourceAction: JsonObject? =
                    actionContainer?.getAsJsonObject("ServeResourceAction")
                val resourceURI: JsonElement? = serveResourceAction?.get("resourceURI")
                if (resourceURI != null) {
                    response = resourceURI.asString
                }
            } catch (npe: NullPointerException) {
            }
            return response
        }

    override fun invoke(activityInterface: NativeHostView) {
        Logger2.logger.log(LOGTAG, "invoke() called")
        super.invoke(activityInterface)
        // Placed after super.invoke, so the base step still runs when the preference is off.
        if (!PreferenceHelper.isSaveUserIdEnabled(activityInterface.activity)) {
            return
        }
        val metaUri: String? = metaUri
        if (metaUri == null) {
            return
        }
        // Gson parses the model only after both early returns have passed, so no deserialization
        // happens when nothing will be sent.
        val container: ClockModelContainer =
            Gson().fromJson(model, ClockModelContainer::class.java)
        Logger2.logger.log(LOGTAG, "Offline Punch Meta URL = $metaUri")
        Logger2.logger.log(LOGTAG, "Offline Punch Model = $model")
        // The container's model is passed on, not the raw JsonObject.
        activityInterface.onClockPunch(metaUri, container.model)
        activityInterface.showProgress()
    }

    /**
     * Being inner, each instance is tied to an enclosing controller.
     */
    inner class SelraTorMiniApp(
        var processActionWhenInvoked: JsonObject? = null
    )

    companion object {
        private const val LOGTAG = "SelraTorAppController"
    }

    init {
        this.title = title
        this.miniApp = miniApp
    }
}
