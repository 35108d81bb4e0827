/*
 * Pairs a journey's deeplinks with its springboard controller, which Gson reads from the key
 * SpringboardController.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

import com.galratra.android.models.journey.controllers.SpringboardController

data class SpringboardJourney(
    val deeplinks: List<Deeplink>,

    @SerializedName("SpringboardController")
    val springboardController: SpringboardController
)
