package com.galratra.android.models.journey

/**
 * The named icon of a journey item, read from its IconWithName key.
 */
data class IconWithName(
    val name: String?
)
