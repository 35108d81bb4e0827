/*
 * Flattens a nested worker, policy and code-set response into titled groups of selectable items,
 * then tracks which item in each group is selected. The constructor walks each worker policy
 * entry, its policy code sets, their code sets and their items. It keeps only complete items whose
 * code set is valid today and groups them by a derived title. The selection methods later change
 * the selected flag on items held in codeSets, so they act on state built once in init.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.CodeSetItemsItem
import com.galratra.android.selrator.CodeSetsItem
import com.galratra.android.selrator.PolicyCodeSetsItem
import com.galratra.android.selrator.PolicyTypeCode
import com.galratra.android.selrator.ValidityPeriod
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.selrator.WorkerPolicyCodeSetsItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Internal model used to present Code Sets data within the UI
 *
 */

class WorkTypes(
    val policyTypeCode: String,
    workActivityGson: WorkTypeActivityGson?
) {

    /**
     * Filled only in init, and stays empty when the response is null or no item passes the
     * filters. Its order follows HashMap iteration, not the order of the response.
     */
    var codeSets = ArrayList<CodeSets>()

    init {
        workActivityGson?.let { workTypes ->

            // Build a map where key is Code Set Title and value is the list of view items
            val map = HashMap<String, MutableList<CodeSetViewItem>>()

            workTypes.workerPolicyCodeSets?.forEach { workerPolicyCodeSet: WorkerPolicyCodeSetsItem? ->
                workerPolicyCodeSet?.let { workTypePC ->

                    // Policy
                    workTypePC.policyCodeSets?.forEach { policyCodeSets: PolicyCodeSetsItem? ->

                        policyCodeSets?.policyTypeCode

                        policyCodeSets?.codeSets?.forEach { limitedCodeSet: CodeSetsItem? ->
                            limitedCodeSet?.let { codeSet ->

                                codeSet.codeSetItems?.forEach { codeSetItem: CodeSetItemsItem? ->

                                    codeSetItem?.let { codeSetItem ->

                                        if (
                                            codeSetItem.code != null &&
                                            codeSetItem.name != null &&
                                            workTypePC.associateOID != null &&
                                            workTypePC.workAssignmentID != null &&
                                            codeSet.validityPeriod != null &&
                                            isWithinValidityPeriod(codeSet.validityPeriod) &&
                                            codeSet.codeSetTitle != null
                                        ) {

                                            // Reached only when the code, name, both worker IDs,
                                            // the validity period and the title are non-null and
                                            // the period covers today; an item missing any of
                                            // these is dropped silently. A null inactive flag
                                            // becomes false, and a missing policy type code
                                            // becomes an empty string.
                                            val viewItem = CodeSetViewItem(
                                                code = codeSetItem.code,
                                                inactiveIndicator = codeSetItem.inactiveIndicator ?: false,
                                                name = codeSetItem.name,
                                                associateOid = workTypePC.associateOID,
                                                workAssignmentId = workTypePC.workAssignmentID,
                                                validityPeriod = codeSet.validityPeriod,
                                                policyType = policyCodeSets.policyTypeCode?.code ?: ""
                                            )

                                            // Groups are keyed by the derived title alone, so code
                                            // sets that share a title merge into one list, even
                                            // across policy types or workers; an untitled set that
                                            // is not a callback groups under the empty title.
                                            val title = getCodeSetTitle(codeSet.codeSetTitle, policyCodeSets.policyTypeCode)
                                            val services = map[title]
                                            if (services == null) {
                                                val list = ArrayList<CodeSetViewItem>()
                                                list.add(viewItem)
                                                map[title] = list
                                            } else {
                                                services.add(viewItem)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Now configure the incoming data into a more view appropriate data class
            map.entries.forEach {
                codeSets.add(
                    CodeSets(it.key, it.value)
                )
            }
        }
    }

    /**
     * An empty title with policy type code CallBackPremium yields Callback, and an empty title
     * with any other or null code yields the empty string; a non-empty title is returned
     * unchanged. Calling equals on a null code returns false rather than throwing.
     */
    private fun getCodeSetTitle(codeSetTitle: String, policyTypeCode: PolicyTypeCode?): String {
        return if (codeSetTitle.isEmpty()) {
            if (policyTypeCode?.code.equals("CallBackPremium")) {
                "Callback"
            } else {
                ""
            }
        } else {
            codeSetTitle
        }
    }

    /**
     * Each bound is parsed with the yyyy-MM-dd pattern, so it becomes midnight of that day in the
     * default time zone; the current instant must be neither before the start nor after the end. A
     * null bound gives false, and an unparsable string throws ParseException, which also escapes
     * the constructor.
     */
    fun isWithinValidityPeriod(period: ValidityPeriod): Boolean {
        var isValid = false
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()

        if ((period.startDateTime != null) && (period.endDateTime != null)) {
            val startDate = dateFormat.parse(period.startDateTime)
            val endDate = dateFormat.parse(period.endDateTime)
            isValid = ((!calendar.time.before(startDate)) && (!calendar.time.after(endDate)))
        }

        return isValid
    }

    /**
     * Will mark the selected item with the proper possible code and which mean the selected items must belong
     * to the code set menu
     */
    fun markSelectedItem(selectedWorkTypeCode: String) {

        // Only groups that contain the code are touched: in each such group every item is cleared
        // and the first match is set, while other groups keep their selection. The same code in
        // two groups selects one item in each.
        codeSets.forEach {
            val foundItem = it.codeSetViewItemList.find { it.code == selectedWorkTypeCode }
            if (foundItem != null) {
                // Mark Everyone not selected except found item
                it.codeSetViewItemList.forEach { item ->
                    item.selected = false
                }
                foundItem.selected = true
            }
        }
    }

    /**
     * Clears only the first group whose title matches; an unknown title does nothing.
     */
    fun clearSelected(workTypeTitle: String) {
        val codeSet = codeSets.find {
            it.codeSetTitle == workTypeTitle
        }

        codeSet?.let {set ->
            set.codeSetViewItemList?.forEach {
                it.selected = false
            }
        }
    }

    fun clearAll() {
        codeSets.forEach {
            it.codeSetViewItemList.forEach {
                it.selected = false
            }
        }
    }

    fun findCodeSetWithTitle(codeSetTitle: String): CodeSets? {
        return codeSets.find {
            it.codeSetTitle == codeSetTitle
        }
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside codeSets.
     */
    fun getItem(position: Int): CodeSets {
        return codeSets[position]
    }
}
