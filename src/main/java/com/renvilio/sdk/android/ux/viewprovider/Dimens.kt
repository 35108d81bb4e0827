package com.renvilio.sdk.android.ux.viewprovider

import resources.R

/** The check-cashing SDK's icons and sizes, by the names its screens use. */
object Dimens {
    val cardIcon = R.drawable.ingo_ic_back
    val optionBOff = R.drawable.ingo_ic_option_off
    val optionBOn = R.drawable.ingo_ic_option_on
    val optionCOff = R.drawable.ingo_ic_option_off
    val optionCOn = R.drawable.ingo_ic_option_on
}
