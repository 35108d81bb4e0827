package com.galratra.android.selrator.model

import androidx.annotation.Keep

/**
 * Parent object that represents all relevant configuration data needed to perform offline punch actions.
 *
 * @property selraTorUserData A container for the user data values used during offline punches.
 * @property selraTorTransferData A container for the transfer data values used during offline syncs.
 * @property homeAllocationList The list of home labor allocations for this user.
 * @property homeAllocationMap A map of home allocations for this user by typeCode.
 * @property allocationCodes A map of all available allocation code values for this user by typeCode.
 * @property allocationTypeCode A list of available allocation type codes.
 * @property allocationTypeCodeIndexMap A map representing the same data as allocationTypeCode, but using the type code
 * level as the key and the list of available type codes that live at that level as the value.
 */
@Keep
data class SelraTorMeta(
    var selraTorUserData: SelraTorUserData = SelraTorUserData(),
    var selraTorTransferData: SelraTorTransferData = SelraTorTransferData(),
    var homeAllocationList: List<HomeLaborAllocation> = mutableListOf(),
    var homeAllocationMap: MutableMap<String, String?> = hashMapOf(),
    var allocationCodes: HashMap<String, List<ListItem>> = hashMapOf(),
    var allocationTypeCode: ArrayList<CodeList> = arrayListOf(),
    var allocationTypeCodeIndexMap: MutableMap<Int, ArrayList<CodeList>> = hashMapOf()
) {

    /**
     * Build lookup maps of the given items by code value and by foreign key.
     */
    fun assignAPIParentValue(currentListItems: List<ListItem>) {
        val codeValueToCodeListItem = HashMap<CharSequence, ListItem>()
        val foreignKeyToCodeListsItem = hashMapOf<CharSequence, ListItem>()
        currentListItems.forEach { listItem ->
            if (listItem.codeValue.isNotEmpty()) {
                codeValueToCodeListItem[listItem.codeValue] = listItem
            }

            listItem.foreignKey?.let { foreignKey ->
                if (foreignKey.isNotEmpty()) {
                    foreignKeyToCodeListsItem[foreignKey] = listItem
                }
            }
        }

        for (entry in foreignKeyToCodeListsItem.entries) {
        }
    }

    /**
     * Get available type codes given the specified transform.
     *
     * Only items not hidden from the employee are returned. If withValuesOnly is true, only type codes
     * that have available values in allocationCodes are returned.
     */
    fun getAvailableTypeCodes(
        transformIndex: Int? = null,
        withValuesOnly: Boolean = true
    ): ArrayList<ListItem> {
        val availableTypeCodes = ArrayList<ListItem>()
        // set of types that have any values
        val valuesMap = hashSetOf<String>()
        // Types whose value list is empty count as having no values. For example, {"DEPT" -> [a],
        // "JOB" -> []} yields a set holding only "DEPT".
        allocationCodes.filter { entry -> entry.value.isNotEmpty() }.forEach { entry ->
            valuesMap.add(entry.key)
        }

        if (transformIndex != null) {
            // An index with no entry in the map returns an empty list.
            allocationTypeCodeIndexMap[transformIndex]?.forEach { codeList ->
                codeList.listItems?.forEach { item ->
                    if (item.hideFromEmployee == false) {
                        // If withValuesOnly is true, only add type codes that have available values
                        if ((!withValuesOnly || valuesMap.contains(item.codeValue))) {
                            // Items are not deduplicated on this path, so a repeated item in the
                            // level's code lists is returned more than once.
                            availableTypeCodes.add(item)
                        }
                    }
                }
            }
        } else {
            // No transform given: collect type codes from all levels without duplicates
            allocationTypeCodeIndexMap.forEach { entry ->
                entry.value.forEach { codeList ->
                    codeList.listItems?.forEach { item ->
                        if (item.hideFromEmployee == false) {
                            // If withValuesOnly is true, only add type codes that have available values
                            if ((!withValuesOnly || valuesMap.contains(item.codeValue))) {
                                // The same item can appear at several levels; this check keeps the
                                // first one and relies on ListItem equality. It is a linear scan,
                                // so the loop grows with the square of the item count.
                                if (!availableTypeCodes.contains(item)) {
                                    availableTypeCodes.add(item)
                                }
                            }
                        }
                    }
                }
            }
        }

        assignAPIParentValue(availableTypeCodes)
        return availableTypeCodes
    }

    /**
     * Find the type code for the given value.
     */
    fun getTypeCodeItem(typeCodeValue: String): ListItem? {
        // Only the first code list in allocationTypeCode is searched, and an empty
        // allocationTypeCode gives null here.
        val transformTypeCodeList = allocationTypeCode.firstOrNull() ?: return null
        return transformTypeCodeList.listItems?.find { item ->
            item.codeValue == typeCodeValue
        }
    }

    /**
     * Find the value for the given code value and parent key.
     */
    fun getCodeItem(codeValue: String, parentKey: String): ListItem? {
        return allocationCodes[parentKey]?.find { item ->
            item.codeValue == codeValue
        }
    }

    /**
     * Create a labor allocation for the given typecode by user selected values.
     */
    fun getLaborAllocation(typeCodeValue: String, codeValue: String): LaborAllocation? {
        val getTypeCodeItem = getTypeCodeItem(typeCodeValue)
        // The type code value doubles as the key into allocationCodes, so the code item must live
        // under the same type code that was just looked up.
        val getCodeItem = getCodeItem(codeValue, typeCodeValue)
        // Both lookups must succeed; a missing type code or a missing value gives null rather than
        // a partial allocation.
        return if (getTypeCodeItem != null && getCodeItem != null) {
            LaborAllocation(getTypeCodeItem, getCodeItem)
        } else null
    }

    /**
     * Get the parent value for the type code.
     */
    fun getParentValue(item: ListItem): String? {
        // Try to find a parent value if one exists
        var parentValue: String? = null
        // A null or empty foreign key always returns null.
        if (item.foreignKey?.isNotEmpty() == true) {
            // Parent value is the foreign key that exists in the parent's values
            getAvailableTypeCodes(withValuesOnly = false).forEach {
                // Every available type code is checked, so a later match replaces an earlier one.
                if (it.codeValue == item.foreignKey) {
                    parentValue = it.codeValue
                } else if (parentValue == null && homeAllocationMap[item.foreignKey] != null) {
                    parentValue = homeAllocationMap[item.foreignKey]
                }
            }
        }

        return parentValue
    }

    /**
     * Get the top level type codes for the transform.
     */
    fun getTopLevelTypeCodes(): Set<String> {
        val topLevelTypeCodes = hashSetOf<String>()
        // Type codes without values are included, so the result doesn't depend on allocationCodes.
        val availableTypeCodes = getAvailableTypeCodes(withValuesOnly = false)
        availableTypeCodes.forEach { item ->
            if (availableTypeCodes.find { parent ->
                    (item.foreignKey == parent.codeValue)
                } == null) {
                // If no item in this collection is this item's parent, add to top level
                topLevelTypeCodes.add(item.codeValue)
            }
        }

        return topLevelTypeCodes
    }
}
