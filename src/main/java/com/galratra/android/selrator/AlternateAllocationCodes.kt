/*
 * Gson model holding allocation code sets, labor allocations and a confirm message, and converting
 * them into AdditionalTransferCodes. Each code set becomes one CodeList titled by its
 * codeSetTitle. The items in that list are the set's entries that have a code, each with its name
 * passed through ColorHexFormatter.format as the short name.
 */
package com.galratra.android.selrator

import com.galratra.android.selrator.model.AdditionalTransferCodes
import com.galratra.android.selrator.model.CodeList
import com.galratra.android.selrator.model.LaborAllocationsItem
import com.galratra.android.selrator.model.ListItem
import app.deeplink.ColorHexFormatter

data class AlternateAllocationCodes(
        @com.google.gson.annotations.SerializedName("allocationCodeSets")
        val codeSetItems: List<CodeSetsItem>? = null,
        @com.google.gson.annotations.SerializedName("laborAllocations")
        var laborAllocations: List<LaborAllocationsItem?>? = null,
        @com.google.gson.annotations.SerializedName("_confirmMessage")
        val confirmMessage: ConfirmMessage? = null
){

    /**
     * When codeSetItems is null or empty, codeLists is never assigned and keeps the value that
     * AdditionalTransferCodes() starts with.
     */
    fun toAdditionalTransferCodes(): AdditionalTransferCodes{

        val additionalTransferCodes = AdditionalTransferCodes()
        val codeLists: MutableList<CodeList> = mutableListOf<CodeList>()
        codeSetItems?.forEach { item ->
            val laborLevelTitle: String? = item.codeSetTitle
            val codeList: MutableList<ListItem> = mutableListOf<ListItem>()
            item.codeSetItems?.forEach { regularAllocationCodeItem ->
                val code: String? = regularAllocationCodeItem?.code
                val name: String? = regularAllocationCodeItem?.name
                val shortName = ColorHexFormatter.format(name)
                // Entries without a code are dropped. A set whose codes are "A", null and "B"
                // yields two items.
                if (code != null) {
                    val listItem = ListItem().apply {
                        codeValue = code
                        this.shortName = shortName
                    }
                    codeList.add(listItem)
                }
            }

            codeLists.add(
                CodeList(
                    codeListTitle = item.codeSetTitle,
                    listItems = codeList
                )
            )
            // The same growing list is assigned on every pass, so the result holds all sets once
            // the loop ends.
            additionalTransferCodes.codeLists = codeLists
        }

        // Null entries are removed; a null list stays null.
        additionalTransferCodes.laborAllocations = laborAllocations?.filterNotNull()

        return additionalTransferCodes
    }
}
