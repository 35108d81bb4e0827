/*
 * Defines a journey controller that holds a title, a title token and an optional mini-app, with no
 * invoke override of its own.
 */
package com.galratra.android.models.journey.controllers

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject

class SupportCenterController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String,
    title: String,
    @field:SerializedName("title_token") val titleToken: String,
    miniApp: MiniAppController.MiniApp? = null,
    fullscreen: Boolean? = false
) :
    Controller(comments, identifier, model, deeplink, fullscreen) {
    var title: String
    val miniApp: MiniAppController.MiniApp?

    init {
        this.title = title
        this.miniApp = miniApp
    }
}
