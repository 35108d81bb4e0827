/*
 * Hands a chat request to the host view using the resource fields of the MiniApp it is built with.
 * Both invoke overloads run the parent invoke, show a "miniapp" notification carrying identifier,
 * and then pass the ServeResourceAction fields together with additionalParams and liveChatInfo to
 * the host view. The plain overload calls postForm with resourceURI; the token overload calls
 * postFormWithHeaders with the token in that position. additionalParams and liveChatInfo are set
 * from outside and may still be null when invoke runs.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import activity.callbacks.NativeHostView
import android.view.View
import com.google.gson.JsonObject

class ChatAppController(
    comments: String,
    identifier: String,
    model: JsonObject,
    val miniApp: MiniApp
) : Controller(comments, identifier, model, null, null) {

    /**
     * Read on each invoke, so they must be set before it; the log only reads the "clientId" key.
     */
    var additionalParams: Map<Any, Any>? = null
    var liveChatInfo: Map<Any, Any>? = null

    companion object {

        private val LOGTAG = "ChatAppController"
    }

    override fun invoke(activityInterface: NativeHostView) {

        Logger2.log(LOGTAG, "invoke() called")

        // Let parent controller make needed actions
        super.invoke(activityInterface)

        activityInterface.showNotification("ChatAppController", "miniapp", identifier, View.VISIBLE)

        // Get Chat information
        val serveResourceAction = miniApp.processActionWhenInvoked.ServeResourceAction

        Logger2.log(LOGTAG, "invokeChat called with additionalParam: ${additionalParams?.get("clientId")}")

        // Invoke Chat with needed Information
        activityInterface.postForm(serveResourceAction.resourceURI, serveResourceAction.chatProfile, serveResourceAction.chatLabel, serveResourceAction.chatURI, serveResourceAction.replaceChatBaseURL, serveResourceAction.chatBaseURL, additionalParams, liveChatInfo)

    }




    /**
     * Follows the same steps as the override, except that token replaces resourceURI as the first
     * argument.
     */
    fun invoke(activityInterface: NativeHostView, token: String) {

        Logger2.log(LOGTAG, "invoke() called")

        // Let parent controller make needed actions
        super.invoke(activityInterface)

        activityInterface.showNotification("ChatAppController", "miniapp", identifier, View.VISIBLE)

        // Get Chat information
        val serveResourceAction = miniApp.processActionWhenInvoked.ServeResourceAction

        Logger2.log(LOGTAG, "invokeChat called with additionalParam: ${additionalParams?.get("clientId")}")

        // Invoke Chat with needed Information
        activityInterface.postFormWithHeaders(token, serveResourceAction.chatProfile, serveResourceAction.chatLabel, serveResourceAction.chatURI, serveResourceAction.replaceChatBaseURL, serveResourceAction.chatBaseURL, additionalParams, liveChatInfo)
    }


    /**
     * Being inner, each instance is tied to an enclosing ChatAppController and can only be built
     * through one.
     */
    inner class MiniApp(val url: String? = null, val processActionWhenInvoked: ProcessActionWhenInvoked)

    inner class ProcessActionWhenInvoked(val ServeResourceAction: ServeResourceAction)

    /**
     * chatBaseURL is the only field that may be null.
     */
    inner class ServeResourceAction(
        val resourceURI: String,
        val chatProfile: String,
        val chatLabel: String,
        val chatURI: String,
        val replaceChatBaseURL: String,
        val chatBaseURL: String?
    )
}
