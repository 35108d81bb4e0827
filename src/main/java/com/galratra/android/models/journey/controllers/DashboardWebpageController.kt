/*
 * Dashboard webpage controller with no behaviour of its own. It forwards every constructor
 * argument unchanged to WebpageController, and containerApp defaults to null.
 */
package com.galratra.android.models.journey.controllers

import com.google.gson.JsonObject

class DashboardWebpageController (

        comments: String,
        identifier: String,
        model: JsonObject,
        deeplink: String,
        title: String,
        titleToken: String,
        containerApp: String? = null,
        webpage: Controller.Webpage

): WebpageController(

        comments,
        identifier,
        model,
        deeplink,
        title,
        titleToken,
        containerApp,
        webpage
)
