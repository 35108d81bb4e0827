/*
 * An Item subtype that adds the controls to display and passes identifier, title and titleToken up
 * to Item.
 */
package com.galratra.android.models.journey

class GroupItem(
    identifier: String,
    title: String,
    titleToken: String,
    val controlsToDisplay: List<ControlsToDisplay> = ArrayList()
) : Item(identifier, title, titleToken)
