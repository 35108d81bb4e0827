package com.galratra.android.models.journey.controllers

import logging.AppLogger
import com.google.gson.annotations.SerializedName
import activity.callbacks.NativeHostView
import app.util.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

open class MiniAppWebpageController(

    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String,
    val title: String,

    @SerializedName("title_token")
    val titleToken: String,

    var containerApp: String? = null,
    val webpage: Controller.Webpage,
    var redboxNavigation: String? = null,
    var color: String? = null,
    fullScreenOnly: Boolean? = false

) : Controller(

    comments,
    identifier,
    model,
    deeplink,
    fullScreenOnly


) {
        /**
         * Without redboxNavigation, only notifyEvent runs. With it, the deeplink action or
         * processActionWhenInvoked is fetched, a redbox request is sent and tracking starts.
         */
        override fun invoke(activityInterface: NativeHostView) {

                AppLogger.logger.debug(LOGTAG, "invoke() called")


                //call super to set this controller
                super.invoke(activityInterface)


                activityInterface.setTitleWithToken(this.titleToken, this.title)

                activityInterface.setRefreshing(false)

                //Pass the fullscreen flag, false if it's not set
                activityInterface.setToolbarVisible(this.fullScreenOnly ?: false)

                //No notification bell without a redbox navigation
                val showBell = this.redboxNavigation != null

                activityInterface.showNotification("MiniAppWebpageController", "webpage", this.identifier, if (showBell) 1 else 0)


                //Check if redbox navigation exists
                //If so then it should be handled with the process action logic
                if (showBell) {

                        //Check if this controller is invoked with deeplink. If so, then use this
                        //action instead of the processActionWhenInvoked.
                        var processActionObject = this.webpage.processActionWhenInvoked

                        //If there's a deeplink update the processActionObject
                        val deepLinkAction = Utils.parseDeeplink(this.deeplink)

                        //Set the deep link to null so that it's not used again
                        this.deeplink = null

                        //If there's a deeplink parsed then use that instead of the processActionObject
                        processActionObject = deepLinkAction ?: processActionObject

                        // This stays null when the action already has a ServeResourceAction route,
                        // and requestData then receives null.
                        var serveRedboxRequestObject: JsonObject? = null

                        // For example, redboxNavigation abc gives
                        // {"Event":{"NAVIGATION":{"actionID":"abc","type":"RDBX"},"type":"NAVIGATION"}}.
                        // JsonPrimitive quotes and escapes the id, and a null id becomes an empty
                        // string.
                        if (!doesServeResourceActionHaveRoute(processActionObject)){

                                //Create a requestData request to fetch the rdbx
                                //The actionID is written as an escaped JSON string
                                serveRedboxRequestObject = JsonParser
                                        .parseString("{ \"Event\":{\"NAVIGATION\": { \"actionID\": " +
                                                JsonPrimitive(redboxNavigation.orEmpty()) +
                                                ", \"type\": \"RDBX\"}, \"type\": \"NAVIGATION\"} } ").asJsonObject
                        }


                        //If the container app is null, then pass default value
                        val containerApp = this.containerApp ?: "Mobile"

                        // fetchData runs before requestData. Both calls and trackEvent use the
                        // same container name.
                        activityInterface.fetchData(containerApp,

                                //The deeplink action if there is one,
                                //else the processActionWhenInvoked
                                processActionObject
                        )

                        //Send the serveRedboxRequestObject through JsonObject
                        activityInterface.requestData(containerApp, serveRedboxRequestObject)

                        //Initialize the action tracking now
                        activityInterface.trackEvent(this.webpage.url,
                                containerApp,
                                redboxNavigation,
                                this.identifier)

                } else {

                        // Pages without redboxNavigation skip fetching, the redbox request and
                        // tracking. The host only gets the identifier and url.
                        activityInterface.notifyEvent(this.identifier, webpage.url)
                }
        }



        companion object {
                private val LOGTAG = "MiniAppWebpageController"

                /**
                 * Check if the processActionObject that's going to be sent with
                 * fetchData contains "route" inside of "ServeResourceAction"
                 *
                 * @param processActionObject
                 * @return Boolean that states if the "ServeResourceAction" has "route" as a child
                 */
                private fun doesServeResourceActionHaveRoute(processActionObject: JsonObject?): Boolean{

                        try{
                                // A missing ServeResourceAction makes getAsJsonObject return null,
                                // so calling has() on it throws the NullPointerException caught
                                // below.
                                if (processActionObject != null && processActionObject.getAsJsonObject("ServeResourceAction").has("route")){
                                        AppLogger.logger.debug(LOGTAG, "The processActionObject DID " +
                                                "contain a ServeResourceAction 'route'!")

                                        return true
                                }

                        }catch (e: NullPointerException){
                                //No "ServeResourceAction" object inside of processActionObject

                                AppLogger.logger.error(LOGTAG, "Checking for ServeResourceAction " +
                                        "route through an NPE!")
                        }

                        // A null action or one without a route yields false, so a redbox request
                        // is built for it.
                        return false
                }
        }
}
