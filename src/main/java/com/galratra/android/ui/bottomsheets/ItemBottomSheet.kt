/*
 * Declares ListItem, a kept data class bundling an id, token, default text, optional Drawable and
 * optional ItemCallback.
 */
package com.galratra.android.ui.bottomsheets

import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import bottomsheet.ItemCallback

class ItemBottomSheet {

    @Keep
    data class ListItem(
        val id: String,
        val token: String,
        val defaultText: String,
        val image: Drawable?,
        val callback: ItemCallback?,
    )
}
