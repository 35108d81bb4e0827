package com.renvilio.sdk.android.ux.viewprovider

/** A funds-timing choice of the funds-timing screen: its two options. */
sealed class Timing

/** The second funds-timing option of the confirmed amount. */
object OptionB : Timing()

/** The third funds-timing option of the confirmed amount. */
object OptionC : Timing()
