/*
 * Holds the photo URL for a list item, which may be null.
 */
package com.galratra.android.models.journey

data class PhotoApi(
        val url: String?
)
