/*
 * Sets HTML-formatted content on a TextView as styled text.
 */
package com.lanlazo.misnap.workflow.util

import android.os.Build
import android.text.Html
import android.widget.TextView

internal object TextUtil {
    @JvmStatic
    fun setHtmlText(textView: TextView, content: String) {
        val spanned: CharSequence
        // Before Android N only the one-argument fromHtml exists; later versions pass legacy mode
        // to keep that older behavior.
        spanned = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Html.fromHtml(content)
        } else {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        }

        textView.text = spanned
    }
}
