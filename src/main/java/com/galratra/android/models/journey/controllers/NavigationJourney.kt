package com.galratra.android.models.journey.controllers

import com.google.gson.annotations.SerializedName
import com.galratra.android.models.journey.Deeplink
import com.galratra.android.models.journey.Definitions

/**
 * navigationController maps to the NavigationController key. definitions may be null.
 */
internal data class NavigationJourney(
        val deeplinks: List<Deeplink>,

        @SerializedName("NavigationController")
        val navigationController: NavigationController,
        val definitions: Definitions?
)
