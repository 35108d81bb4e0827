/*
 * A scrollable view that inflates its own layout and fills a linear container with one clickable
 * row per item collected by a builder. Callers add items through the builder and then hand it to
 * populate. Populate clears earlier rows and gets each row's label from the localization manager
 * using the item's token and default text. It also sets the optional image and routes clicks
 * through ItemClickListener to the item's callback. hasContent reports whether the last populate
 * added any row.
 */
package com.galratra.android.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.localization.LocalizationManager

class ModalBottomSheet(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        // Inflating at construction is what lets populate find the modal_content container.
        inflate(context, R.layout.modal_bottom_sheet, this)
    }

    val mLocalizationManager: LocalizationManager = GalraTraApplication.appComponent().localizationManager

    var mContent = false

    // True when the last populate call added at least one item
    fun hasContent(): Boolean {
        return mContent
    }

    data class ListItem(val id:String, val token:String, val defaultText:String, val image: Drawable?, val callback: ItemCallback?)

    class ListItemBuilder : ListBuilder {

        val items : ArrayList<ListItem> = ArrayList()


        override fun addItem(id:String, token: String, defaultText: String, image: Drawable?, callback: ItemCallback?): ListBuilder {
            items.add(ListItem(id, token, defaultText, image, callback))
            return this
        }


    }

    fun populate(builder : ListBuilder) {
        val content = this.findViewById<LinearLayout>(R.id.modal_content)

        // Reset before the loop so that an empty builder leaves hasContent false.
        mContent = false
        content.removeAllViews()

        (builder as ListItemBuilder).items.forEach {
            // Requires the view's context to be an Activity and the builder to be a
            // ListItemBuilder; any other type fails with a ClassCastException.
            val inflater = (context as Activity).layoutInflater
            val itemView = inflater.inflate(R.layout.modal_bottom_item, content, false)

            val txtView = itemView.findViewById<TextView>(R.id.text)
            val imgView = itemView.findViewById<ImageView>(R.id.image)
            imgView.contentDescription = mLocalizationManager.localize("AND_accUploadDocsModalImage", R.string.upload_docs_modal_image_content_description)

            txtView.text = mLocalizationManager.localize(it.token, it.defaultText)
            // Without an image, the ImageView keeps whatever the item layout sets.
            if (it.image != null) {
                imgView.setImageDrawable(it.image)
            }
            itemView.setOnClickListener(ItemClickListener(it))
            content.addView(itemView)
            mContent = true
        }
    }
}
