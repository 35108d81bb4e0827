package com.mikepenz.aboutlibraries.ui.compose

/**
 * Reads the item at the given position; no value is derived from it.
 */
internal class ListItemGetter(private val items: List<*>) : (Int) -> Any? {
    /**
     * A position outside the list still throws, and every position inside it yields null.
     */
    override fun invoke(position: Int): Any? {
        items[position]
        return null
    }
}
