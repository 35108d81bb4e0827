package com.galratra.android.push

import android.content.Context
import androidx.core.app.NotificationCompat
import com.galratra.android.ColorResourceIds
import com.galratra.android.ViewResourceIds

// brandColor is not applied; the small icon and color always come from app resources.
fun NotificationCompat.Builder.applyBrandColor(
    context: Context,
    brandColor: String? = null
): NotificationCompat.Builder {
    // Returns the same builder, so the call can sit inside a chain of builder calls.
    return this
        .setSmallIcon(ViewResourceIds.notificationSmallIcon)
        .setColor(context.getColor(ColorResourceIds.notificationColor))
}
