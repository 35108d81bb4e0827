/*
 * Writes a ControllerToInvoke as a JSON object with a single key naming the controller's kind,
 * whose value is the controller serialized through the Gson context as that class. The key names
 * are the ones the matching deserializer looks for, so output from here reads back into the same
 * type. The type tests run top to bottom and the first match wins, so where one listed class
 * extends another, the more specific one has to stay above it. A null or unrecognised controller
 * only logs and produces an empty object.
 */
package com.galratra.android.serializers

import com.galratra.android.models.journey.ControllerToInvoke
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.ChatAppController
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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import logging.Logger

internal class ControllerToInvokeSerializer : JsonSerializer<ControllerToInvoke> {
    /**
     * Nothing is thrown for an unknown controller type, so a caller can tell a failed match only
     * by the missing key in the result.
     */
    override fun serialize(
        controllerToInvoke: ControllerToInvoke,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Starts empty and gets at most one property, so the result never carries two controller
        // keys.
        val jsonObject = JsonObject()
        // Example: a MiniAppWebpageController is caught by its own branch and ends up as
        // {"MiniAppWebpageController":{…}}, which the deserializer's direct
        // MiniAppWebpageController key reads back. DashboardWebpageController is likewise tested
        // before WebpageController. Passing the class makes the context pick the adapter for that
        // named type. The when yields no value; each branch changes jsonObject through add, and
        // the else branch leaves it untouched.
        when (controllerToInvoke.controller) {
            is DashboardMiniAppWebpageController -> jsonObject.add(
                "DashboardMiniAppWebpageController",
                context.serialize(
                    controllerToInvoke.controller,
                    DashboardMiniAppWebpageController::class.java
                )
            )
            is DashboardMiniAppController -> jsonObject.add(
                "DashboardMiniAppController",
                context.serialize(
                    controllerToInvoke.controller,
                    DashboardMiniAppController::class.java
                )
            )
            is MiniAppWebpageController -> jsonObject.add(
                "MiniAppWebpageController",
                context.serialize(
                    controllerToInvoke.controller,
                    MiniAppWebpageController::class.java
                )
            )
            is MiniAppController -> jsonObject.add(
                "MiniAppController",
                context.serialize(
                    controllerToInvoke.controller,
                    MiniAppController::class.java
                )
            )
            is SupportCenterController -> jsonObject.add(
                "SupportCenterController",
                context.serialize(
                    controllerToInvoke.controller,
                    SupportCenterController::class.java
                )
            )
            is JourneyController -> jsonObject.add(
                "JourneyController",
                context.serialize(
                    controllerToInvoke.controller,
                    JourneyController::class.java
                )
            )
            is ActionController -> jsonObject.add(
                "ActionController",
                context.serialize(
                    controllerToInvoke.controller,
                    ActionController::class.java
                )
            )
            is SelraTorAppController -> jsonObject.add(
                "SelraTorAppController",
                context.serialize(
                    controllerToInvoke.controller,
                    SelraTorAppController::class.java
                )
            )
            is OnlinePunchAppController -> jsonObject.add(
                "OnlinePunchAppController",
                context.serialize(
                    controllerToInvoke.controller,
                    OnlinePunchAppController::class.java
                )
            )
            is DashboardWebpageController -> jsonObject.add(
                "DashboardWebpageController",
                context.serialize(
                    controllerToInvoke.controller,
                    DashboardWebpageController::class.java
                )
            )
            is WebpageController -> jsonObject.add(
                "WebpageController",
                context.serialize(
                    controllerToInvoke.controller,
                    WebpageController::class.java
                )
            )
            is ChatAppController -> jsonObject.add(
                "ChatAppController",
                context.serialize(
                    controllerToInvoke.controller,
                    ChatAppController::class.java
                )
            )
            else -> Logger.log("ContollerToInvokeSerializer", "Controller did not match any defined Controllers!!!")
        }
        // For a null or unmatched controller this is {}, which the deserializer finds has no known
        // key and turns back into a null controller after logging.
        return jsonObject
    }

    companion object
}
