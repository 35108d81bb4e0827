/*
 * Data-binding adapters that switch a TextView between bold and normal weight and show a drawable
 * chosen by name.
 */
package com.galratra.android.notificationcenter.viewmodels

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter

object NotificationViewBindings {
    @JvmStatic
    @BindingAdapter("android:setBold")
    fun setBold(view: TextView, bold: Boolean) {
        if (bold)
            // A null typeface with a style applies that style to the default family.
            view.setTypeface(null, Typeface.BOLD)
        else
            view.setTypeface(null, Typeface.NORMAL)
    }

    @JvmStatic
    @BindingAdapter("android:setIconFromName")
    fun setIconFromName(imageView: ImageView, imageName: String) {
        // The drawable is looked up by the file name without its extension
        val imageName = imageName.substring(0, imageName.indexOf(".")).lowercase()
        // getIdentifier returns 0 when no drawable with that name exists in the app's package.
        val imageId = imageView.resources.getIdentifier(imageName, "drawable", imageView.context.packageName)
        imageView.setImageResource(imageId)
    }
}
