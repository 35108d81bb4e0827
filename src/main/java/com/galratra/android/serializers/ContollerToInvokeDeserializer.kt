/*
 * Turns a JSON object that holds one controller under a key naming its kind into a
 * ControllerToInvoke whose controller is the decoded instance. The keys are tested in a fixed
 * order, and the first one present decides the type. For the dashboard mini app and mini app keys,
 * a "webpage" entry inside the value selects the webpage subtype instead. Most values go back
 * through the Gson context, while an ActionController is built by hand from two fields. A missing
 * or unknown key only logs and leaves the controller null, which matches the empty object the
 * serializer writes when it finds no match.
 */
package com.galratra.android.serializers

import com.galratra.android.models.journey.ControllerToInvoke
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.DashboardMiniAppController
import com.galratra.android.models.journey.controllers.DashboardMiniAppWebpageController
import com.galratra.android.models.journey.controllers.DashboardWebpageController
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.MiniAppController
import com.galratra.android.models.journey.controllers.MiniAppWebpageController
import com.galratra.android.models.journey.controllers.SelraTorAppController
import com.galratra.android.models.journey.controllers.OnlinePunchAppController
import com.galratra.android.models.journey.controllers.SupportCenterController
import com.galratra.android.models.journey.controllers.WebpageController
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import logging.Logger

internal class ContollerToInvokeDeserializer : JsonDeserializer<ControllerToInvoke> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ControllerToInvoke {
        val controllerToInvoke = ControllerToInvoke()
        // asJsonObject throws IllegalStateException when the input is not a JSON object, such as
        // an array or a bare string.
        val controllerMap = json.asJsonObject

        // Only the first matching key is used, so an input like
        // {"JourneyController":{…},"ActionController":{…}} yields a JourneyController and the rest
        // is ignored.
        val obj: Any? = when {
            // Example: {"DashboardMiniAppController":{"webpage":{…}}} becomes a
            // DashboardMiniAppWebpageController, while the same value without "webpage" becomes a
            // DashboardMiniAppController; the whole inner object is passed in either case.
            controllerMap.has("DashboardMiniAppController") -> controllerMap["DashboardMiniAppController"].asJsonObject.let {
                when {
                    it.has("webpage") -> context.deserialize<DashboardMiniAppWebpageController>(controllerMap["DashboardMiniAppController"], DashboardMiniAppWebpageController::class.java)
                    else -> context.deserialize<DashboardMiniAppController>(controllerMap["DashboardMiniAppController"], DashboardMiniAppController::class.java)
                }
            }
            // This is the key the serializer writes for a DashboardMiniAppWebpageController, so
            // its output reads back here without the webpage check.
            controllerMap.has("DashboardMiniAppWebpageController") -> context.deserialize<DashboardMiniAppWebpageController>(
                controllerMap["DashboardMiniAppWebpageController"],
                DashboardMiniAppWebpageController::class.java)
            controllerMap.has("MiniAppController") -> controllerMap["MiniAppController"].asJsonObject.let {
                when {
                    it.has("webpage") -> context.deserialize<MiniAppWebpageController>(controllerMap["MiniAppController"], MiniAppWebpageController::class.java)
                    else -> context.deserialize<MiniAppController>(controllerMap["MiniAppController"], MiniAppController::class.java)
                }
            }
            controllerMap.has("MiniAppWebpageController") -> context.deserialize<MiniAppWebpageController>(
                controllerMap["MiniAppWebpageController"],
                MiniAppWebpageController::class.java)
            controllerMap.has("SupportCenterController") -> context.deserialize<SupportCenterController>(
                controllerMap["SupportCenterController"],
                SupportCenterController::class.java)
            controllerMap.has("JourneyController") -> context.deserialize<JourneyController>(
                controllerMap["JourneyController"],
                JourneyController::class.java)
            // A missing identifier or model, or one of the wrong JSON kind, makes this branch
            // throw instead of falling through to the log.
            controllerMap.has("ActionController") -> {
                val actionController = controllerMap["ActionController"].asJsonObject
                val id = actionController["identifier"].asString
                val model = actionController["model"].asJsonObject
                // Only identifier and model come from the JSON; the first constructor argument is
                // always passed as an empty string.
                ActionController("", id, model)
            }
            controllerMap.has("DashboardWebpageController") -> context.deserialize<DashboardWebpageController>(
                controllerMap["DashboardWebpageController"],
                DashboardWebpageController::class.java)
            controllerMap.has("WebpageController") -> context.deserialize<WebpageController>(
                controllerMap["WebpageController"],
                WebpageController::class.java)
            controllerMap.has("SelraTorAppController") -> context.deserialize<SelraTorAppController>(
                controllerMap["SelraTorAppController"],
                SelraTorAppController::class.java)
            controllerMap.has("ChatAppController") -> context.deserialize<ChatAppController>(
                    controllerMap["ChatAppController"],
                    ChatAppController::class.java)
            controllerMap.has("OnlinePunchAppController") -> context.deserialize<OnlinePunchAppController>(
                    controllerMap["OnlinePunchAppController"],
                    OnlinePunchAppController::class.java)
            else -> {
                Logger.log("ControllerToInvokeDeserializer", "Controller had no match and could not be deserialized!!!")
                null
            }
        }
        // The cast lets the else branch's null through; any non-null result has to be a
        // Controller, or a ClassCastException is thrown.
        controllerToInvoke.controller = obj as Controller?

        return controllerToInvoke
    }

    companion object
}
