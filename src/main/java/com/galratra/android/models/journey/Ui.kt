package com.galratra.android.models.journey

/**
 * This holds the different platform UI capability versions that
 * are supported by the CmoB/CMOA
 */
data class Ui(
    var version: String,
    var source: String
)
