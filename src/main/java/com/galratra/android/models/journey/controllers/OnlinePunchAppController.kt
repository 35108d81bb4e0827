/*
 * Defines a journey controller that, on invocation, pulls a resource URI from its mini-app's
 * action JSON and passes it to the host view, together with flags read from the model's "Model"
 * object. The metaUri getter walks processActionWhenInvoked, then ServeResourceAction, then
 * resourceURI. invoke always runs the base Controller step first. It then stops unless the
 * save-user-id preference is enabled and a URI was found.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import app.deeplink.PreferenceHelper
import activity.callbacks.NativeHostView
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class OnlinePunchAppController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String?,
    title: String,
    miniApp: OnlinePunchMiniApp,
    fullscreen: Boolean? = false
) :
    Controller(comments, identifier, model, deeplink, fullscreen) {
    val title: String
    val miniApp: OnlinePunchMiniApp

    /**
     * Yields null when any link in the chain is missing; for example
     * {"ServeResourceAction":{"resourceURI":"x"}} gives "x", while {} gives null.
     */
    val metaUri: String?
        get() {
            var response: String? = null
            try {
                val actionContainer: JsonObject? = miniApp.processActionWhenInvoked
                val serveResourceAction: JsonObject? = actionContainer?.getAsJsonObject("ServeResourceAction")
                val resourceURI: JsonElement? = serveResourceAction?.get("resourceURI")
                if (resourceURI != null) {
                    response = resourceURI.asString
                }
            } catch (npe: NullPointerException) {
            }
            return response
        }

    override fun invoke(activityInterface: NativeHostView) {
        Logger2.logger.log(LOGTAG, "invoke() called on OnlinePunchAppController")
        super.invoke(activityInterface)
        // This check sits after super.invoke, so the base behaviour happens even when the
        // preference is off.
        if (!PreferenceHelper.isSaveUserIdEnabled(activityInterface.activity)) {
            return
        }

        // multi_position falls back to false when "Model" or the key is absent, while sor and
        // sorVersion stay null in that case.
        val multiPosition = model.getAsJsonObject("Model")?.get("multi_position")?.asBoolean ?: false
        val sor = model.getAsJsonObject("Model")?.get("sor")?.asString
        val sorVersion :String? = model.getAsJsonObject("Model")?.get("sorVersion")?.asString

        // Copying the property into a local runs the getter only once and lets the null check
        // smart-cast it for updateState.
        val metaUri: String? = metaUri
        if (metaUri == null) {
            return
        }
        Logger2.logger.log(LOGTAG, "Online Punch Meta URL = $metaUri")

        activityInterface.updateState(metaUri, multiPosition, sor, sorVersion)


    }

    /**
     * Because this class is inner, each instance belongs to an enclosing controller.
     */
    inner class OnlinePunchMiniApp(
        var processActionWhenInvoked: JsonObject? = null
    )

    companion object {
        private const val LOGTAG = "OnlinePunchAppController"
    }

    init {
        this.title = title
        this.miniApp = miniApp
    }
}
