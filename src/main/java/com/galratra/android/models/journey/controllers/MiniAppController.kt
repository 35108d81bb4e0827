package com.galratra.android.models.journey.controllers

import logging.AppLogger
import com.google.gson.annotations.SerializedName
import activity.callbacks.NativeHostView
import app.util.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonArray

open class MiniAppController (

        comments: String,
        identifier: String,
        model: JsonObject,
        deeplink: String,
        var title: String,

        @SerializedName("title_token")
        val titleToken: String,

        val parametersPropertyPath: JsonArray? = null,
        var parameters: JsonObject? = null,
        val miniApp: MiniApp? = null,
        fullscreen: Boolean? = false

) : Controller(

        comments,
        identifier,
        model,
        deeplink,
        fullscreen


){
        override fun invoke(activityInterface: NativeHostView) {

                AppLogger.logger.debug(LOGTAG, "invoke() called")
                super.invoke(activityInterface)

                // The last argument is always 0 here. MiniAppWebpageController passes 1 when a
                // redbox navigation is set.
                activityInterface.showNotification("MiniAppController", "miniapp", this.identifier, 0)

                //First check if miniapp url exists
                if (miniApp != null && miniApp.url != null) {

                        val processActionObject = this.miniApp.processActionWhenInvoked //received from mini app object

                        //Check if it has a differnet payoad aka deeplink passed from component
                        //If so use it, else use the processActionObject.
                        val deepLinkAction = Utils.parseDeeplink(this.deeplink)

                        //Set the deep link to null so that it's not used again
                        this.deeplink = null

                        // Because deeplink was cleared above, only the first invoke can use a
                        // deeplink action, unless deeplink is set again.
                        activityInterface.fetchData("DEFAULT", deepLinkAction ?: processActionObject)

                        activityInterface.setTitleWithToken(this.titleToken, this.title)

                        activityInterface.storeValue(this.identifier, this.miniApp?.url ?: "")

                        activityInterface.setRefreshing(false)
                }
        }

        /**
         * Both fields are optional. When url is null, invoke only logs, registers the controller
         * and shows the notification.
         */
        class MiniApp(
                var url: String? = null,
                var processActionWhenInvoked: JsonObject? = null
        )

        companion object {
                private val LOGTAG = "MiniAppController"
        }

}
