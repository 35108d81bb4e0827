package com.galratra.android.models.journey

/**
 * On selection change item property value
 *
 */

data class OnSelectionChangeItemPropertyValue(
        var itemPropertyName: String,
        var itemPropertyValue: String
)
