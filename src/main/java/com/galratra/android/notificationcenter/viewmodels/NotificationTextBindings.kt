/*
 * Data-binding adapter that sets a TextView's text from a localization key through the
 * application's LocalizationManager, passing the default for it to fall back on.
 */
package com.galratra.android.notificationcenter.viewmodels

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.galratra.android.GalraTraApplication

object NotificationTextBindings {
    @JvmStatic
    @BindingAdapter(value = ["android:localizedText", "android:default"])
    fun setLocalizedText(textView: TextView, key: String?, defaultValue: String?) {
        textView.text = GalraTraApplication.getInstance().getLocalizationManager().getStringOrDefault(key, defaultValue)
    }
}
