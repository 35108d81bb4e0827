/*
 * Open base model for journey entries that ListItem extends: an identifier, a title with its
 * token, and optional press-touch, icon and accessibility data.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

/**
 * Only titleToken is given a JSON name (title_token).
 */
open class Item(
        val identifier: String,
        val title: String,
        @SerializedName("title_token")
        val titleToken: String,
        val pressTouch: String? = null,
        val pressTouchURI: String? = null,
        val defaultDeeplink: String? = null,
        val subtitle: String? = null,
        val icon: Icon? = null,
        val accessibility: Accessibility? = null
)
