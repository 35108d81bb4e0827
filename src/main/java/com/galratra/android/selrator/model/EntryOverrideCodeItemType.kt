package com.galratra.android.selrator.model

/**
 * Groups the items into one CodeListSet per codeListTitle. An empty list leaves codeSets empty.
 */
class EntryOverrideCodeItemType(entryOverrideCodeItems: List<OneOf>) {
    var codeSets: ArrayList<CodeListSet> = arrayListOf()

    init {
        if (entryOverrideCodeItems.isNotEmpty()) {
            val map = HashMap<String, ArrayList<ListItem>>()
            entryOverrideCodeItems.forEach { oneOf ->
                val codeListItems = ArrayList<ListItem>()
                val listItems = oneOf.value?.listItems
                listItems?.forEach { item ->
                    val codeValue = item.codeValue
                    val shortValue = item.shortName
                    val pattern =
                        oneOf.attributes?.clockEntryEntryOverrideCodesOverrideTypeCodeCodeString?.pattern
                            ?: ""

                    val formattedPattern = removeSpecialCharacters(pattern)
                    val codeListItem = ListItem(codeValue, shortValue, item.foreignKey, formattedPattern)
                    codeListItems.add(codeListItem)
                    // A null title is keyed as "". A later OneOf with the same title replaces the
                    // earlier list rather than merging with it. A OneOf without listItems adds no
                    // set.
                    map[oneOf.value?.codeListTitle ?: ""] = codeListItems
                }
            }

            // HashMap iteration order, not input order, decides the order of codeSets and so the
            // positions used by getItem.
            for ((key, value) in map) {
                // Every item in a list carries its own OneOf's pattern, so the first item stands
                // for the whole set.
                val pattern = value.firstOrNull()?.pattern ?: ""
                codeSets.add(CodeListSet(key, pattern, value))
            }
        }
    }

    // Removes the regex anchors ^ and $ from the pattern.
    private fun removeSpecialCharacters(pattern: String): String {
        // A leading ^ and an unescaped trailing $ are removed, e.g. "^[0-9]{4}$" becomes "[0-9]{4}".
        return when {
            pattern.isNotEmpty() -> pattern.removePrefix("^").let {
                if (it.endsWith("$") && it.dropLast(1).takeLastWhile { c -> c == '\\' }.length % 2 == 0) it.dropLast(1) else it
            }
            else -> pattern
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside codeSets.
     */
    fun getItem(position: Int): CodeListSet = codeSets[position]

    /**
     * Iterates through all EntryOverrideCodeItemType sets, locates the item that
     * matches the selectedEntryOverrideTypeCode and marks as selected item
     */
    fun markSelectedItem(selectedEntryOverrideTypeCode: String) {
        for (codeListSet in codeSets) {
            val listItem = codeListSet.codeListItems.firstOrNull { listItem ->
                listItem.codeValue == selectedEntryOverrideTypeCode
            }
            // A set containing the code ends with exactly this item selected. Sets without the
            // code keep their current selection.
            listItem?.let {
                codeListSet.codeListItems.forEach { code -> code.selected = false }
                it.selected = true
            }
        }
    }

    /**
     * clears(de-selects) all selected items in entryOverrideCodeItems.codeSets()
     */
    fun clearAllSelectedItems() {
        codeSets.forEach { codeListSet ->
            codeListSet.codeListItems.forEach { code ->
                code.selected = false
            }
        }
    }

    /**
     * Clears(de-select) single selected item in entryOverrideCodeItems.codeSets() based on
     * an entryCodeTypeTitle. ex: "Comment Code"
     */
    fun clearSelected(entryCodeTypeTitle: String) {
        val codeListSet = codeSets.firstOrNull { codeListSet ->
            codeListSet.codeListTitle == entryCodeTypeTitle
        }
        codeListSet?.codeListItems?.forEach { it.selected = false }
    }

    /**
     * Return the first CodeListSet in entryOverrideCodeItems.codeSets whose
     * codeListTitle matches the given codeListTitle, or null
     */
    fun findCodeSetWithTitle(codeListTitle: String): CodeListSet? {
        return codeSets.firstOrNull { codeListSet ->
            codeListSet.codeListTitle == codeListTitle
        }
    }
}
