/*
 * Backs the transfer screen by turning punch metadata into one editable labor allocation per
 * available type code, plus entry override selections, work types and comments.
 * `reloadAllocations` is the hub: it rebuilds `selraTorMeta` and `allocationCodesByType` for
 * offline or online mode and adds any missing allocations. `getCodeItemsForType`,
 * `updateAllocation`, `applyTransfer` and `parseQrCode` then read and edit that shared state.
 * `setPunchMode` and `setPunchActionIndex` must be called before a reload for an advanced-options
 * link to take effect. `refreshCodeSets` must run before `filterCodeSets`, since filtering reads
 * the list it stores.
 */
package com.galratra.android.selrator.viewmodel

import app.analytics.clock.OfflineTimeTracker
import android.app.Activity
import android.content.SharedPreferences
import android.net.Uri
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galratra.android.FeatureManager
import com.galratra.android.LocalizationKeys
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.selrator.model.AdditionalTransferCodes
import com.galratra.android.selrator.model.AdvanceClockOptionsCommentsData
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.CodeList
import com.galratra.android.selrator.model.CodeListSet
import com.galratra.android.selrator.model.CodeSets
import com.galratra.android.selrator.model.EntryOverrideCodeItemType
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.OneOf
import com.galratra.android.selrator.model.SelraTorMeta
import com.galratra.android.selrator.model.SelraTorMetaConverter
import com.galratra.android.selrator.model.SelraTorMetaFull
import com.galratra.android.selrator.model.OnlinePunchManager
import com.galratra.android.selrator.model.PunchActionWithTransform
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.WorkTypes
import com.galratra.android.selrator.model.transfer.SelraTorAdditionalTransferCodes
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import livedata.readOnly
import app.localization.LocalizationManager
import logging.Logger2

/**
 * The `activity` and `sharedPreferences` passed in are used here only for the NFC check in `init`.
 * Every other dependency is read through `punchManager`, the localization manager and the feature
 * flags.
 */
class OfflineTransferViewModel(
    private val activity: Activity,
    internal val localizationManager: LocalizationManager,
    private val punchManager: PunchManager,
    private val offlineAnalytics: OfflineTimeTracker,
    private val sessionManager: SessionManager,
    private val gson: Gson,
    private val sharedPreferences: SharedPreferences,
    private val remoteConfigManager: RemoteConfigManager,
    private val featureManager: FeatureManager
) : ViewModel() {
    private var workTypeActivity: WorkTypeActivityGson? = null
    internal var workTypes: WorkTypes? = null
    internal var entryOverrideCodeType: EntryOverrideCodeItemType? = null
    private var entryOverrideCodeItems: List<OneOf>? = null
    private var entryOverrideWorkTypeItems: List<ListItem>? = null
    /**
     * Used as the punch action link index only while `punchMode` is `ADVANCED_OPTIONS` when
     * allocations are reloaded, but it is always passed to the business structure availability
     * check.
     */
    internal var punchActionIndex: Int? = null
    private var commentsData: AdvanceClockOptionsCommentsData? = null
    private var clockPunch: ClockPunch? = null
    private var lastTypeCode: String? = null
    /**
     * Set from outside through `setTransferPunch` and dropped again by `reset`.
     */
    private var transferPunch: TransferPunch? = null

    /**
     * Coroutine scope management.
     */
    private val coroutineJob = SupervisorJob()
    /**
     * Both scopes share `coroutineJob`, so the single `cancel` in `onCleared` stops work in
     * either. Because it is a `SupervisorJob`, one failing child does not cancel its siblings.
     */
    private val defaultScope = CoroutineScope(Dispatchers.Default + coroutineJob)
    private val mainScope = CoroutineScope(Dispatchers.Main + coroutineJob)

    /**
     * Visibility callback management.
     */
    private val visibilityCallbacks: HashMap<String, (Boolean) -> Unit> = HashMap()
    /**
     * Keeps the last visibility reported per type code, so a callback registered later can be sent
     * the current state right away.
     */
    private val visibilityStates = HashMap<String, Boolean>()

    /**
     * Current allocation data.
     */
    internal val laborAllocations: ObservableList<LaborAllocation> = ObservableArrayList()

    /**
     * Metadata structures
     */
    private var selraTorMeta = SelraTorMeta()
    /**
     * Extra list items per type code built from additional transfer codes. It is emptied at the
     * start of every reload, and `findOverrideItem` and `getCodeItemsForType` read it.
     */
    private var allocationCodesByType = HashMap<String, List<ListItem>>()

    /**
     * Returned as a live mutable list by `getTransfers`. `findAllocationCodes` walks it to collect
     * recently used codes.
     */
    private val transfers = ArrayList<Transfer>()
    private var title: String = ""
    private var description: String = ""
    internal var punchMode: SelraTorOption = SelraTorOption.NONE
    /**
     * Unfiltered source that `filterCodeSets` reads each time, so a new query always filters the
     * full list rather than an earlier result.
     */
    private val codeSetsLiveData: MutableLiveData<List<CodeSets>> = MutableLiveData()
    internal val filteredCodeSets = MutableLiveData<List<CodeSets>?>(listOf())
    private val errorLiveData = MutableLiveData<String>()
    private val searchQuery = MutableLiveData<String>()
    private val cachedCodeMap = HashMap<String, Any?>()
    private val cachedCodeDefaults = HashMap<String, Any?>()
    private var nfcButtonTitle: String = ""
    private var recentsTitle: String = ""
    private var scanTitle: String = ""
    private var offlineClockQrEnabled = false


    /**
     * Time update properties.
     */
    private val timeLiveData: MutableLiveData<String> = MutableLiveData()
    private val timeLiveDataReadOnly: LiveData<String> = timeLiveData.readOnly()

    /**
     * Date update properties.
     */
    private val dateLiveData = MutableLiveData<String>()
    private val dateLiveDataReadOnly: LiveData<String> = dateLiveData.readOnly()
    private var nfcEnabled = false

    /**
     * The order matters: `title` must be set before `recentsTitle` appends it, and
     * `reloadAllocations` runs with `punchMode` still `NONE`, so no link index is used on the
     * first load.
     */
    init {

        /**
         * Initialize titles and descriptions.
         */

        title = punchManager.getTransferTitle(
            localizationManager.getResourceString(
                "AND_offline_transfer_title",
                LocalizationKeys.offline_transfer_title
            )
        )

        // The description goes through the same `getTransferTitle` transform as the title.
        description = punchManager.getTransferTitle(
            localizationManager.getResourceString(
                "AND_offline_transfer_transfer_description",
                LocalizationKeys.offline_transfer_transfer_description
            )
        )

        nfcButtonTitle = localizationManager.getResourceString(
            "AND_offline_transfer_create_qr_nfc",
            LocalizationKeys.offline_transfer_create_qr_nfc
        )

        // Produces the recents label followed by " - " and the transfer title computed above.
        recentsTitle = localizationManager.getResourceString(
            "AND_offline_transfer_recents",
            LocalizationKeys.offline_transfer_recents
        ) + " - $title"

        scanTitle = localizationManager.getResourceString(
            "AND_offline_transfer_scan",
            LocalizationKeys.offline_transfer_scan
        )

        offlineClockQrEnabled = punchManager.getSelraTorManager().isOfflineClockQREnabled()

        /**
         * Reload allocation codes.
         */
        reloadAllocations()

        /**
         * Check if NFC is enabled.
         */
        val disableNfc = remoteConfigManager.getMobileConfig()?.androidSettings?.disableNfc ?: false
        // A remote config flag that disables NFC wins over the device check. With no mobile
        // config, the flag counts as false and only the `NfcHandler` result decides.
        nfcEnabled = !disableNfc && NfcHandler.isNfcEnabled(activity, sharedPreferences)
        if (!nfcEnabled) {
            // Without NFC, the button title is replaced by the QR-only label, so the button text
            // matches what the button can do.
            nfcButtonTitle = localizationManager.getResourceString(
                "AND_offline_transfer_qr_code",
                LocalizationKeys.offline_transfer_qr_code
            )
        }

    }

    companion object {
        /**
         * Returned by `getBusinessStructureVisibility` when business structures are not available.
         * The available case returns 0.
         */
        private const val DEFAULT_VISIBILITY_FLAG = 8

        /** Date Formatter
         * Helper function to get the date and time format for the clock
         */
        fun formatDate(pattern: String, timeZone: TimeZone, time: Long): String {
            // A new formatter is built per call, so no `SimpleDateFormat` instance is shared
            // between callers. The default locale decides the day and month names.
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            simpleDateFormat.timeZone = timeZone
            return simpleDateFormat.format(time)
        }
    }

    /**
     * Code set priority comparator.
     */
    class CodeSetPriorityComparator(
        private val firstPriority: String,
        private val secondPriority: String,
        private val thirdPriority: String
    ) : Comparator<Any?> {
        /**
         * Maps a set's `codeValueId` to a rank: "work-rules" is 1, "cost-centers" 2,
         * "cancel-deduction-rules" 3 and anything else 4. Lower ranks sort first.
         */
        override fun compare(o1: Any?, o2: Any?): Int {
            val getPriority = { codeSet: CodeListSet ->
                when (codeSet.codeValueId) {
                    firstPriority -> 1
                    secondPriority -> 2
                    thirdPriority -> 3
                    else -> 4
                }
            }
            // Both arguments must be non-null `CodeListSet` values, or the cast throws.
            val priority1 = getPriority(o1 as CodeListSet)
            val priority2 = getPriority(o2 as CodeListSet)
            return compareValues(priority1, priority2)
        }
    }

    /**
     * Code set pattern comparator.
     */
    class CodeSetPatternComparator(private val comparator: Comparator<Any?>) : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            val result = comparator.compare(o1, o2)
            // Ties in rank are broken by the pattern of each set's first item. `compareValues`
            // puts null first, so within one rank a set with no items or no pattern sorts before
            // one whose first item has a pattern.
            if (result == 0) {
                val patternComparison = compareValues(
                    (o1 as CodeListSet).codeListItems.firstOrNull()?.pattern,
                    (o2 as CodeListSet).codeListItems.firstOrNull()?.pattern
                )
                return patternComparison
            }
            return result
        }
    }

    /**
     * Sorts code sets based on priority and pattern.
     */
    private fun sortCodeSets(codeSets: kotlin.collections.ArrayList<CodeListSet>): kotlin.collections.ArrayList<CodeListSet> {
        // `sortedWith` is stable and builds a new list, so the caller's list keeps its order. For
        // example, sets ranked 4, 1, 2 come back as 1, 2, 4.
        return codeSets.sortedWith(
            CodeSetPatternComparator(
                CodeSetPriorityComparator(
                    "work-rules",
                    "cost-centers",
                    "cancel-deduction-rules"
                )
            )
        ).toCollection(kotlin.collections.ArrayList())
    }

    /**
     * Checks if no code set has any item selected.
     */
    private fun noCodeSetSelected(): Boolean {
        // With no override type loaded, this returns false, which `shouldShowQrCode` reads as
        // "something is selected".
        val codeListSets = entryOverrideCodeType?.codeSets ?: return false

        // An empty list of code sets counts as none selected. `selected == true` also treats a
        // null flag as not selected.
        return codeListSets.all { !it.codeListItems.any { it.selected == true } }
    }

    /**
     * Notifies visibility change via the registered callback.
     */
    private fun updateVisibility(typeCode: String, visible: Boolean) {
        // The state is stored even when no callback is registered yet, so
        // `registerVisibilityCallback` can replay it later.
        visibilityCallbacks[typeCode]?.invoke(visible)
        visibilityStates[typeCode] = visible
    }

    /**
     * Finds an override code item matching typeCode and codeValue.
     */
    private fun findOverrideItem(typeCode: String, codeValue: String): ListItem? {
        // Searches only the extra codes from additional transfer codes, not the metadata codes.
        // `findCodeItem` uses it as its fallback.
        return allocationCodesByType[typeCode]?.find { it.codeValue == codeValue }
    }

    fun getEntryOverrideWorkTypeItems(): List<ListItem>? {
        return entryOverrideWorkTypeItems
    }

    fun getSearchQuery(): LiveData<String> = searchQuery

    fun getFilteredCodeSets(): LiveData<List<CodeSets>?> {
        return filteredCodeSets
    }

    fun isNfcEnabled(): Boolean {
        return nfcEnabled
    }

    fun getHomeButtonTitle() =
        localizationManager.getResourceString("AND_home", LocalizationKeys.home)

    fun getLocalizationManager(): LocalizationManager = localizationManager

    fun getDateLiveData(): LiveData<String> = dateLiveDataReadOnly

    fun getPunchManager(): PunchManager {
        return punchManager
    }

    fun getNfcButtonTitle(): String {
        return nfcButtonTitle
    }

    /**
     * For example, with QR enabled and no override type loaded, `noCodeSetSelected` is false, so
     * the QR code shows even when every allocation is empty.
     */
    fun shouldShowQrCode() = offlineClockQrEnabled && (!isAllocationsEmpty() || !noCodeSetSelected())


    fun getTransfers(): kotlin.collections.ArrayList<Transfer> {
        return transfers
    }

    fun getRecentsTitle(): String {
        return recentsTitle
    }

    /**
     * Collects codes of the given type across all stored transfers. Empty codes are skipped, and
     * codes are deduplicated by `codeValue`, keeping the first occurrence in transfer order.
     */
    fun findAllocationCodes(typeCode: String): kotlin.collections.ArrayList<ListItem> {
        val usedCodes = mutableSetOf<String?>() // Tracks unique allocationCode values
        val allocations = arrayListOf<ListItem>()

        for (transfer in transfers) {
            for (allocation in transfer.laborAllocations) {
                if (allocation.allocationTypeCode.codeValue == typeCode &&
                    !allocation.allocationCode.isEmptyAllocationCode() &&
                    !usedCodes.contains(allocation.allocationCode.codeValue)) {

                    allocations.add(allocation.allocationCode)
                    usedCodes.add(allocation.allocationCode.codeValue) // Mark as used
                }
            }
        }
        return allocations
    }

    fun getScanTitle(): String {
        return scanTitle
    }

    fun getErrorLiveData(): LiveData<String> {
        return errorLiveData
    }

    fun getCodeSetsForSelection(): kotlin.collections.ArrayList<CodeListSet> {
        // Falls back to a new empty list when no override type is loaded, so callers always get a
        // sorted list they can use.
        val codeSets = entryOverrideCodeType?.codeSets ?: kotlin.collections.ArrayList()
        return sortCodeSets(codeSets)
    }

    fun getSelraTorMeta(): SelraTorMeta {
        return selraTorMeta
    }

    fun getTimeLiveData(): LiveData<String> {
        return timeLiveDataReadOnly
    }

    fun getDescription(): String {
        return description
    }

    fun getTitle(): String {
        return title
    }

    fun getWorkTypeActivity2(): WorkTypeActivityGson? {
        return workTypeActivity
    }

    fun getWorkTypes(): WorkTypes? {
        return workTypes
    }

    fun hasAllocations(typeCode: String): Boolean {
        return findAllocationCodes(typeCode).size > 0
    }

    /**
     * Returns true if the provided item is a home allocation item.
     */
    fun isHomeAllocation(typeCodeCodeValue: String, codeValue: String): Boolean {
        // Compares the home code for the type with `codeValue`. With no home entry for the type,
        // the lookup is null and the method returns false for any non-null value.
        val homeCodes = selraTorMeta.homeAllocationMap
        return homeCodes[typeCodeCodeValue] == codeValue
    }

    /**
     * Clears the current allocations and the transfer punch held from an earlier Submit, and
     * reloads the allocations.
     */
    fun reset() {
        // `laborAllocations` is cleared first, so the reload adds a fresh allocation with the home
        // item for every available type code instead of keeping the old ones.
        transferPunch = null
        laborAllocations.clear()
        reloadAllocations()
    }

    /**
     * Register visibility callback.
     */
    fun registerVisibilityCallback(typeCode: String, visible: ((Boolean) -> Unit)) {
        // Replacing an existing callback for the same type code drops the old one.
        visibilityCallbacks[typeCode] = visible
        // Fire any existing visibility state
        visibilityStates[typeCode]?.run {
            // Replays the stored state at once, so a view that registers after `updateVisibility`
            // has run still shows the current state.
            visibilityCallbacks[typeCode]?.invoke(this)
        }
    }

    fun setPunchActionIndex(index: Int?) {
        punchActionIndex = index
    }

    fun setPunchMode(mode: SelraTorOption) {
        punchMode = mode
    }

    fun setClockPunch(punch: ClockPunch?) {
        clockPunch = punch
    }

    fun setTransferPunch(transferPunch: TransferPunch?) {
        this.transferPunch = transferPunch
    }

    // Use a separate liveData for code sets which is filtered by search term

    fun refreshCodeSets() {
        // Without work types, both lists are set to empty. This also resets any active filter,
        // since the filtered list is overwritten.
        val codeSets = workTypes?.codeSets ?: emptyList()
        codeSetsLiveData.value = codeSets
        filteredCodeSets.value = codeSets
    }

    fun setLastTypeCode(typeCode: String?) {
        // Only a change from one non-null type code to a different one clears and reloads. The
        // first call, from null, just records the code. For example, "A" then "A" keeps the
        // allocations, while "A" then "B" rebuilds them.
        if(lastTypeCode != null && lastTypeCode != typeCode) {
            laborAllocations.clear()
            reloadAllocations()
        }
        lastTypeCode = typeCode
    }

    fun isAllocationsEmpty(): Boolean {
        // Also true for an empty list, since `all` holds for no elements.
        return laborAllocations.all { it.allocationCode.isEmptyAllocationCode() }
    }

    fun updateButtonTitle() {
        /** Take the title from the clock punch button or from the default localized strings */
        title =
            if (punchMode != SelraTorOption.NONE && clockPunch?.buttonTitle != null)
                // A punch button title is used only in a punch mode other than `NONE`. Otherwise
                // the localized default title is used, as in `init`.
                clockPunch?.buttonTitle ?: ""
            else punchManager.getTransferTitle(
                localizationManager.getResourceString(
                    "AND_offline_transfer_title",
                    LocalizationKeys.offline_transfer_title
                )
            )
    }

    fun clearClockPunch() {
        clockPunch = null
        punchMode = SelraTorOption.NONE
    }

    /**
     * Returns true if the home allocation code of the given type is among its code items.
     *
     * @param typeCodeName the transfer type name.
     * @param typeCodeCodeValue the transfer code value.
     */
    fun isHomeAllocationSelected(typeCodeName: String, typeCodeCodeValue: String): Boolean {
        // Checks against the currently visible items of the type from `getCodeItemsForType`, so a
        // home code hidden by `runtimeVisible` or by parent filtering gives false.
        val homeAllocationCode =
            selraTorMeta.homeAllocationMap[typeCodeCodeValue]
        return getCodeItemsForType(typeCodeCodeValue).any { codeItem ->
            homeAllocationCode == codeItem.codeValue
        }
    }

    /**
     * Clears the allocation codes of the allocations depending on typeCode, recursively.
     */
    fun clearAllocation(typeCode: String) {
        // Clearing works downward: the dependent of `typeCode` is the allocation whose
        // `foreignKey` names `typeCode`. The recursion clears the deepest level first. For a chain
        // A→B→C, `clearAllocation(A)` recurses into B, which empties C, and then B is emptied. The
        // allocation of `typeCode` itself is not changed here.
        val allocation = laborAllocations.find { it.allocationTypeCode.codeValue == typeCode }
        val dependentAllocation = laborAllocations.find { it.allocationTypeCode?.foreignKey == allocation?.allocationTypeCode?.codeValue }
        dependentAllocation?.let { allocation ->
            clearAllocation(allocation.allocationTypeCode?.codeValue ?: return@let)
        }
        dependentAllocation?.allocationCode = ListItem()
    }

    /**
     * Sets the code item matching selectedCodeValue on the allocation of parentKey and returns it.
     *
     * @param clickItem the type code of the selected item.
     * @param selectedCodeValue the selected code value.
     * @param parentKey the type code of the allocation to update.
     */
    fun updateAllocation(
        clickItem: String?,
        clickItemValue: String?,
        selectedCodeValue: String,
        parentKey: String,
        complete: () -> Unit
    ): ListItem {
        Logger2.debug("OfflineTransferViewModel", "Update() called with typeCode: $clickItem and parentKey: $parentKey")
        // A blank selection empties the allocation of `parentKey` and returns at once, without
        // clearing dependents or fetching. If no such allocation exists, the method goes on with
        // the blank value.
        val isAllocationEmpty = selectedCodeValue.isBlank()
        if(isAllocationEmpty) {
            laborAllocations.find { it.allocationTypeCode.codeValue == parentKey }?.let {
                it.allocationCode = ListItem()
                return it.allocationCode
            }
        }

        // Dependents are cleared before the new code is set, so a child code that belonged to the
        // old parent value is not kept.
        clearAllocation(parentKey)

        if (punchManager.isOnlineMode()) {
            // In online mode, each allocation whose `foreignKey` is `parentKey` is shown as
            // loading while codes for the new value are fetched. It is then hidden, and
            // allocations are reloaded once after all dependents. This coroutine is launched and
            // not awaited, so the method returns before it finishes.
            mainScope.launch {
                laborAllocations.forEachIndexed { _, allocation ->
                    if (allocation.allocationTypeCode.foreignKey == parentKey) {
                        updateVisibility(allocation.allocationTypeCode.codeValue, true)
                        val response = punchManager.fetchTransferCodes(allocation.allocationTypeCode, selectedCodeValue)
                        complete()
                        updateVisibility(allocation.allocationTypeCode.codeValue, false)
                    }
                }
                reloadAllocations()
            }
        }

        // The matched item is stored through `copy()` instead of the metadata's own object. The
        // stored `allocationCode` is returned.
        findCodeItem(clickItem, selectedCodeValue, parentKey)?.let { result ->
            laborAllocations.find { it.allocationTypeCode.codeValue == parentKey }?.let {
                it.allocationCode = result.copy()
                return it.allocationCode
            }
        }
        // Returned when no code item matches or no allocation has type `parentKey`.
        return ListItem()

    }


    fun clearErrors() {
        errorLiveData.value = null
        // Also clears work type state, so a single call resets both kinds of error shown on
        // screen.
        workTypes?.clearAll()
    }

    fun setErrorMessage(message: String?) {
        errorLiveData.value = message
    }

    /**
     * Applies a transfer selection to the view model
     *
     * @param transfer selected transfer
     */
    fun applyTransfer(transfer: Transfer) {
        // Only type codes that already have an allocation here are applied; other allocations in
        // the transfer are ignored. The code is looked up first through `findCodeItem`, then as
        // the first extra code with the same value, and it falls back to an empty `ListItem` so a
        // stale code is replaced.
        transfer.laborAllocations.forEach { transferAllocation ->
            laborAllocations.forEach { allocationObject ->
                if (allocationObject.allocationTypeCode.codeValue == transferAllocation.allocationTypeCode.codeValue) {
                    val item = findCodeItem(
                        transferAllocation.allocationTypeCode.codeValue,
                        transferAllocation.allocationCode.codeValue,
                        transferAllocation.allocationTypeCode.codeValue
                    )?.copy() ?: run { kotlin.run outer@ {
                        allocationCodesByType[transferAllocation.allocationTypeCode.codeValue]?.let { basicList ->
                            return@outer basicList.firstOrNull { it.codeValue == transferAllocation.allocationCode.codeValue }
                        }
                        return@outer null
                    } ?: ListItem()}
                    allocationObject.allocationCode = item
                }
            }
        }
        // Entry override codes are applied after the allocations, by marking their values selected
        // on the current override type.
        transfer.entryOverrideCodes.forEach { overrideCode ->
            markOverrideSelected(overrideCode.overrideCode.codeValue)
        }
    }

    /**
     * Clear any provided allocation code.
     */
    fun clearTypeCode(typeCode: String, laborCodeValue: String) {
        Logger2.debug("OfflineTransferViewModel","ClearTypeCode called")
        val allocation = laborAllocations.find { it.allocationTypeCode.codeValue == typeCode }
        // Empties this allocation's own code, then clears its dependents through
        // `clearAllocation`, which leaves the allocation itself alone.
        allocation?.apply {
            allocationCode = ListItem()
            clearAllocation(typeCode)
        }
    }

    /**
     * Update an entry override data selection.
     */
    fun markOverrideSelected(value: String?) {
        // A null value, or no loaded override type, leaves the selections unchanged.
        value?.let {
            entryOverrideCodeType?.markSelectedItem(it)
        }
    }

    /**
     * An item is kept if its name contains the query, ignoring case, or if its set title does. A
     * title match therefore keeps the whole set, and sets left empty are dropped. For example,
     * "cost" keeps every item of a set titled "Cost Centers". An empty query keeps everything, and
     * with no source list the result is null.
     */
    fun filterCodeSets(query: String) {
        // Create a copy of the original data with the current filter applied
        val originalCodeSets = codeSetsLiveData.value?.map { codeSets ->
            CodeSets(
                codeSets.codeSetTitle,
                codeSets.codeSetViewItemList.filter {
                    it.name.contains(query, true)
                            || codeSets.codeSetTitle.contains(
                        query,
                        true
                    )
                }.toMutableList()
            )
        }?.filter { it.codeSetViewItemList.isNotEmpty() }

        // Update the filtered LiveData

        filteredCodeSets.value = originalCodeSets
    }


    /**
     * Returns true only if at least one code from the URL matched metadata, extra codes or
     * override items. A failed parse returns false and changes nothing.
     */
    fun parseQrCode(uri: Uri): Boolean {
        val result = ClockTransferUrlHelper.parseClockTransferUrl(gson, uri)
        var foundMatches = false
        if (result.success) {
            val transfer = Transfer()
            result.transferQR?.forEach { it ->
                if (it.category == "Labor-Categories") {
                    it.allocation?.forEach { alloc ->
                        val codeSet = alloc.keys.first() ?: ""
                        val allocationItem = alloc[alloc.keys.first()] ?: ""

                        findCodeItem(codeSet, allocationItem, codeSet)?.let { codeItem ->
                            selraTorMeta.getTypeCodeItem(codeSet)
                                ?.let { typeCodeItem ->
                                    transfer.laborAllocations.add(
                                        LaborAllocation(
                                            typeCodeItem,
                                            codeItem
                                        )
                                    )
                                }
                            selraTorMeta.getTypeCodeItem(codeSet)
                                ?.let { item ->
                                    transfer.laborAllocations.add(
                                        LaborAllocation(
                                            item,
                                            codeItem
                                        )
                                    )
                                    foundMatches = true
                                }
                        } ?: run {
                            // A code not found as an allocation code is tried as an entry
                            // override: items with that value in the override set whose title
                            // equals the key are marked selected directly.
                            entryOverrideCodeType?.codeSets?.forEach { codeSetObj ->
                                if (codeSetObj.codeListTitle == codeSet) {
                                    codeSetObj.codeListItems.forEach { codeListItem ->
                                        if (codeListItem.codeValue == allocationItem) {
                                            codeListItem.selected = true
                                            foundMatches = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Labor-category matches win: the plain code list further on is read only when nothing
            // above matched.
            if (foundMatches) {
                applyTransfer(transfer)
                return true
            }

            // Each pair's two halves are cast to String and resolved like a labor-category entry,
            // with the first half as both click item and parent key.
            result.codeList.forEach {
                findCodeItem(it.first as String, it.second as String, it.first as String)?.let { codeItem ->
                    selraTorMeta.getTypeCodeItem(it.first as String)
                        ?.let { typeCodeItem ->
                            transfer.laborAllocations.add(
                                LaborAllocation(
                                    typeCodeItem,
                                    codeItem
                                )
                            ).also {
                                foundMatches = true
                            }
                        }
                }
            }


            applyTransfer(transfer)

            if (foundMatches) {
                applyTransfer(transfer)
            }
        }
        // With no matches, a successful parse still returns false.
        return foundMatches
    }

    fun getPunchActionIndex(): Int? {
        return punchActionIndex
    }

    fun reloadAllocations() {
        // The link index takes effect only in advanced-options mode. In every other mode, the
        // override, work type and comments lookups get null.
        val activeLinkIdx: Int? = when (punchMode) {
            SelraTorOption.ADVANCED_OPTIONS -> punchActionIndex
            else -> null
        }

        // Emptied before anything is rebuilt, so extra codes from an earlier reload or mode never
        // carry over.
        allocationCodesByType.clear()

        // Here, we decide PURELY based on offline vs. online
        if (punchManager.isOfflineMode()) {
            // OFFLINE mode => uses selraTorManager
            selraTorMeta = punchManager.getSelraTorManager()
                .getOfflineMetaObjectForLastLoggedInUser() ?: SelraTorMeta()
           // WorkType
            if (featureManager.useQCWorkType()) {
                // The work type activity, `workTypes` and the work type override items are
                // replaced only when the feature flag is on. Otherwise the earlier values stay.
                workTypeActivity = punchManager.getSelraTorManager().getWorkTypeActivity()
                workTypes = WorkTypes("", workTypeActivity)
                entryOverrideWorkTypeItems = punchManager.getSelraTorManager().getEntryOverrideCodeWorkTypeItems(activeLinkIdx)
            }
            // EntryOverrides
            if (featureManager.useQCEntryOverrides()) {

            // Store previous selected items
            val oldSelectedItems = HashMap<String, ListItem>()
            // Override selections are remembered per code set title. If one set has several
            // selected items, only the last one is kept in the map.
            entryOverrideCodeType?.codeSets?.forEach { codeSetList ->
                codeSetList.codeListItems.filter { it.selected == true }.forEach { selectedItem ->
                    oldSelectedItems[codeSetList.codeListTitle] = selectedItem
                }
            }

            entryOverrideCodeItems = punchManager.getSelraTorManager()
                .getEntryOverrideCodeItems(activeLinkIdx)
            // The override type is rebuilt from fresh items, and the remembered selections are
            // then reapplied by matching set title and code value. Selections whose value no
            // longer exists are dropped.
            entryOverrideCodeType = EntryOverrideCodeItemType(entryOverrideCodeItems ?: emptyList())

            // Reapply previous selections
            if(oldSelectedItems.isNotEmpty()) {
                entryOverrideCodeType?.codeSets?.forEach { codeSetList ->
                    if(oldSelectedItems.containsKey(codeSetList.codeListTitle)) {
                        codeSetList.codeListItems.forEach { codeListItem ->
                            if(codeListItem.codeValue == oldSelectedItems[codeSetList.codeListTitle]?.codeValue) {
                                codeListItem.selected = true
                            }
                        }
                    }
                }
            }



            }
            //Comments
            commentsData = punchManager.getSelraTorManager().getCommentsData(activeLinkIdx)
        } else {
            // ONLINE mode => uses onlinePunchManager
            selraTorMeta = SelraTorMetaConverter.convertFrom(
                punchManager.getActiveMeta() ?: SelraTorMetaFull(),
                System.currentTimeMillis()
            )
            // WorkType
            if (featureManager.useQCWorkType()) {
                // Online mode reads work types and overrides from the online punch manager
                // instead, under the same feature flags.
                workTypeActivity = punchManager.getOnlinePunchManager().workTypeActivity
                workTypes = WorkTypes("", workTypeActivity)
                entryOverrideWorkTypeItems = punchManager.getOnlinePunchManager().getEntryOverrideCodeWorkTypeItems(activeLinkIdx)
            }
            // EntryOverrides
            if (featureManager.useQCEntryOverrides()) {
                // As offline, the previous selections are kept per set title and reapplied to the
                // rebuilt override type.
                entryOverrideCodeItems = punchManager.getOnlinePunchManager().getEntryOverrideCodeItems(activeLinkIdx)

                // Store previous selected items
                val oldSelectedItems = HashMap<String, ListItem>()
                entryOverrideCodeType?.codeSets?.forEach { codeSet ->
                    codeSet.codeListItems.filter { it.selected == true }.forEach { selectedItem ->
                        oldSelectedItems[codeSet.codeListTitle] = selectedItem
                    }
                }

                entryOverrideCodeType = EntryOverrideCodeItemType(entryOverrideCodeItems ?: emptyList())

                // Reapply previous selections
                if(oldSelectedItems.isNotEmpty()) {
                    entryOverrideCodeType?.codeSets?.forEach { codeSet ->
                        if(oldSelectedItems.containsKey(codeSet.codeListTitle)) {
                            codeSet.codeListItems.forEach { codeListItem ->
                                if(codeListItem.codeValue == oldSelectedItems[codeSet.codeListTitle]?.codeValue) {
                                    codeListItem.selected = true
                                }
                            }
                        }
                    }
                }
            }

            // Comments data is refreshed in both modes, whatever the feature flags.
            commentsData = punchManager.getOnlinePunchManager().getCommentsData(activeLinkIdx)
        }

        // Read from the offline manager in both modes, though only the offline branch below passes
        // it on.
        val multiPosition = punchManager.getSelraTorManager().getSelectedMultipositionId()

        punchManager.getActivePunchManager()?.let { activePunchManager ->
            val laborAllocationCodesDeferred: Map<String, AdditionalTransferCodes> =
                if (punchManager.isOfflineMode()) {
                    val offlineAdditionalAllocationCodes = SelraTorAdditionalTransferCodes(
                        activePunchManager, offlineAnalytics, gson,
                        punchManager.mTokenAuth
                    )
                    // Additional codes are fetched only in offline mode. Online, the map is empty,
                    // so the merge below adds nothing.
                    offlineAdditionalAllocationCodes.getAdditionalCodes(selraTorMeta.getAvailableTypeCodes(null, false), multiPosition)
                } else {
                    HashMap()
                }
            
            val transformId: Int? = activeLinkIdx?.let { index ->
                val action = (punchManager.punchActions[index] as PunchActionWithTransform).action
                val links = action?.links
                val metaFull = links?.let { punchManager.getActiveMeta() }
                if (action != null && links != null && metaFull != null) {
                    val id = metaFull.getTransformId(links)
                    id
                } else {
                    null
                }
            }?.toInt()
            // Type codes available for that transform decide which allocations exist. With no link
            // index, the transform is null.
            val availableTypeCodes = selraTorMeta.getAvailableTypeCodes(transformId, false)
            // Add the allocation of each available type code and merge in the additional transfer codes
            availableTypeCodes.forEach { typeCode ->
                val allocationCodes = selraTorMeta.allocationCodes[typeCode.codeValue]
                // At this point `allocationCodesByType` holds only lists merged for earlier type
                // codes in this loop, so the home item is chosen before this type's own extra
                // codes are merged.
                val allocation = LaborAllocation(typeCode, getHomeItem(typeCode.codeValue))
                // An allocation is added only if none with an equal type code exists, so after a
                // reload without `clear` the existing selections survive and only new type codes
                // appear.
                laborAllocations.find { it.allocationTypeCode == allocation.allocationTypeCode } ?: laborAllocations.add(allocation)
                if (punchManager.getActivePunchManager() != null) {
                    laborAllocationCodesDeferred[typeCode.codeValue]?.let { codes ->
                        codes.codeLists?.let { codeLists ->
                            if (codeLists.size == 0) {
                                if ((codes.laborAllocations?.size
                                        ?: 0) > 0
                                ) {
                                    val codeList = CodeList()
                                    codes.laborAllocations?.forEach { laborAllocation ->
                                        val listItems = ArrayList<ListItem>()
                                        var foreignKey: String? = null
                                        // The foreign key is the type code of any entry whose
                                        // first allocation lists this type as its dependent, so it
                                        // names the parent type. If several match, the last one
                                        // seen wins.
                                        laborAllocationCodesDeferred.forEach { (_, value) ->
                                            val firstAllocation = value.laborAllocations?.firstOrNull()
                                            if (firstAllocation?.dependentAllocationTypeCode == typeCode.codeValue) {
                                                foreignKey = firstAllocation.allocationTypeCode
                                            }
                                        }
                                        laborAllocation?.listItems?.forEach { listItem ->
                                            if(listItem?.code != null && listItem.name != null) {
                                                val item = ListItem(
                                                    listItem.code,
                                                    listItem.name
                                                )
                                                item.foreignKey = foreignKey
                                                val parentCodeValues = ArrayList<String>()
                                                // Parent values are the parent's item codes that
                                                // list this item's code as dependent. For example,
                                                // if parent "dept" item D1 has dependent codes J1
                                                // and J2, the child item J1 gets foreign key "dept"
                                                // and parent values [D1].
                                                laborAllocationCodesDeferred[foreignKey]
                                                    ?.laborAllocations?.firstOrNull()?.listItems?.forEach { dependentItem ->
                                                        if (dependentItem != null) {
                                                            dependentItem.dependentCodes?.forEach { dependentCode ->
                                                                if (dependentCode == listItem.code) {
                                                                    dependentItem.code?.let { code ->
                                                                        parentCodeValues.add(code)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                item.parentCodeValues = parentCodeValues
                                                listItems.add(item)
                                            }
                                        }
                                        codeList.codeValue = typeCode.codeValue
                                        codeList.codeListTitle = typeCode.shortName
                                        codeList.listItems = listItems
                                        // Each labor allocation adds its own `CodeList`, and all
                                        // of them carry this type's code value and short name.
                                        codes.codeLists?.add(
                                            codeList
                                        )
                                    }
                                }
                            }
                        }
                        codes.codeLists?.forEach { codeList ->
                            codeList.codeValue?.let { codeValue ->
                                allocationCodesByType[codeValue] =
                                    allocationCodesByType[codeValue]?.intersect(codeList.listItems ?: kotlin.collections.ArrayList())?.toList() ?: codeList.listItems ?: kotlin.collections.ArrayList()
                            }
                        }
                    }
                }
            }
        }
    }

    fun getCodeItemsForType(typeCodeCodeValue: String): List<ListItem> {
            // Starts from the visible metadata codes and then adds extra codes. Extra codes with
            // parent values or a foreign key are added only when the parent allocation's current
            // code is among their parent values. For example, job J1 with parents [D1] appears
            // only while "dept" holds D1.
            val items = ArrayList<ListItem>(getCodesForType(typeCodeCodeValue))
            allocationCodesByType[typeCodeCodeValue]?.forEach {
                Logger2.debug("OfflineTransferViewModel", "parent key: ${it.parentKey}")
                val value = laborAllocations.find { alloc -> alloc.allocationTypeCode.codeValue  == it.foreignKey }?.allocationCode?.codeValue
                // Every extra code of the type has its `parentKey` set to this type code,
                // including items skipped below.
                it.parentKey = typeCodeCodeValue
                // An item with a foreign key but an empty list of parent values never matches and
                // is always skipped. Items with neither a foreign key nor parent values are always
                // kept.
                if((it.parentCodeValues?.isNotEmpty() == true || it.foreignKey != null) && it.parentCodeValues?.contains(value) != true) {
                    return@forEach
                }
                items.add(it)
            }
            return items
    }

    /**
     * Returns the first visible item whose value equals the home code for the type, or an empty
     * `ListItem` when there is no home entry or the home code is not visible.
     */
    fun getHomeItem(typeCodeCodeValue: String): ListItem {
        val itemId = selraTorMeta.homeAllocationMap[typeCodeCodeValue]
        getCodeItemsForType(typeCodeCodeValue).forEach { codeItem ->
            if (itemId == codeItem.codeValue) {
                return codeItem
            }
        }

        return ListItem()
    }

    /**
     * The link index is passed even outside advanced mode. The advanced flag tells the online
     * manager how to treat it.
     */
    fun getBusinessStructureVisibility(): Int {
        val onlinePunchManager: OnlinePunchManager = punchManager.getOnlinePunchManager()
        val activeLinkIdx = punchActionIndex
        val isAdvancedMode = punchMode == SelraTorOption.ADVANCED_OPTIONS
        val visible =
            onlinePunchManager.getBusinessStructuresAvailability(activeLinkIdx, isAdvancedMode)
        return when (visible) {
            true -> 0
            false -> DEFAULT_VISIBILITY_FLAG
        }
    }

    fun getTransferPunch(): TransferPunch? {
        return transferPunch
    }

    fun findCodeItem(
        clickItem: String?,
        codeValue: String,
        parentKey: String,
    ): ListItem? {
        // Metadata codes take precedence. The extra codes of `parentKey` are searched only when
        // the metadata has no match.
        return selraTorMeta.getCodeItem(codeValue, parentKey)
            ?: findOverrideItem(parentKey, codeValue)
    }

    fun getCodesForType(typeCodeCodeValue: String): List<ListItem> {
        val codes = ArrayList<ListItem>()
        // Walks every entry and keeps only the one whose key equals the requested type code,
        // setting each of its items' `parentKey` to that code.
        selraTorMeta.allocationCodes.forEach { (typeCode, listItems) ->
            if (typeCode == typeCodeCodeValue) {
                listItems.forEach {
                    Logger2.debug("OfflineTransferViewModel", "getCodesForTypeCodeitem:  ${it} ")
                    it.parentKey = typeCode
                    // Empty codes are always dropped. An item is kept when `runtimeVisible` is
                    // unset or true, and dropped only when it is explicitly false.
                    if(!it.isEmptyAllocationCode()) {
                        if(it.runtimeVisible == null) {
                            codes.add(it)
                        } else if(it.runtimeVisible == true) {
                            codes.add(it)
                        }
                    }
                }
            }
        }
        return codes
    }

    fun getCommentsData(): AdvanceClockOptionsCommentsData? {
        return commentsData
    }

    fun getLaborAllocations(): ObservableList<LaborAllocation> {
        return laborAllocations
    }

    fun getEntryOverrideCodeType(): EntryOverrideCodeItemType? {
        return entryOverrideCodeType
    }

    fun updateClock() {
        val nowLocal = Calendar.getInstance().timeInMillis
        // The device time is first adjusted by the punch manager and then formatted in the user's
        // time zone, not the device's. "h:mm:ss a" gives a time such as "3:07:09 PM".
        val now = punchManager.calcAdjustedTime(nowLocal)
        val timeZone = punchManager.getUserTimeZone()
        val timeDisplay = formatDate("h:mm:ss a", timeZone, now)
        val dateDisplay = formatDate("EEEE, MMMM d, yyyy", timeZone, now)
        // Setting `.value` directly requires a call on the main thread.
        timeLiveData.value = timeDisplay
        dateLiveData.value = dateDisplay
    }

    fun getClockPunch(): ClockPunch? {
        return clockPunch
    }

    fun getPunchMode(): SelraTorOption {
        return punchMode
    }

    override fun onCleared() {
        // Cancelling the shared job stops any online fetch still running from `updateAllocation`
        // before the ViewModel is torn down.
        coroutineJob.cancel()
        super.onCleared()
    }

}
