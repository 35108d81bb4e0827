/*
 * Drives drill-down browsing through a hierarchy of business-structure entries down to jobs. Each
 * selection is appended to the selection path, and the entries at that level are split into
 * browsable children and job items (foreignKey "Job"). These come from the repository's cache or,
 * on a miss, are fetched on the IO dispatcher from an href built by the online punch manager.
 * initialize must run first so that hierarchyLevel and includeAll are set before any fetch.
 * navigateBack trims the path, reset returns to the root, selectJob opens the sheet, and
 * parseTransferQrCode can preset a location and job from a transfer link.
 */
package com.galratra.android.selrator.ui.businessstructures

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galratra.android.ColorIds
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.localization.LocalizationManager

/**
 * ViewModel for managing business structures navigation state.
 */
class BusinessStructuresViewModel(
    private val localizationManager: LocalizationManager,
    private val punchManager: PunchManager,
    private val sessionManager: SessionManager,
    private val gson: Gson,
    private val networkManager: NetworkManager
) : ViewModel() {

    /**
     * Each ViewModel has its own repository; cached lists are looked up by an entry's codeValue,
     * and the root level by the same key that initialize passes to loadItems.
     */
    private val repository = BusinessStructuresRepository()

    /**
     * Ordered entries from the root down to the current level; an empty list means the root level
     * is shown.
     */
    private val _selectionPath = MutableLiveData<List<ListItem>>(emptyList())
    private val selectionPathLive: LiveData<List<ListItem>> = _selectionPath
    /**
     * Unlike the other lists this starts with no value, so observers receive nothing until the
     * first load or reset.
     */
    private val _childItems = MutableLiveData<List<ListItem>>()
    private val childItemsLive: LiveData<List<ListItem>> = _childItems
    private val _jobItems = MutableLiveData<List<ListItem>>(emptyList())
    private val jobItemsLive: LiveData<List<ListItem>> = _jobItems

    private val _selectedJob = MutableLiveData<ListItem?>()
    val selectedJob: LiveData<ListItem?> = _selectedJob
    private val _expanded = MutableLiveData(true)
    val expanded: LiveData<Boolean> = _expanded
    private val _sheetVisible = MutableLiveData(false)
    val sheetVisible: LiveData<Boolean> = _sheetVisible
    private val _refreshing = MutableLiveData(false)
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading
    private val _emptyStateVisible = MutableLiveData(false)
    val emptyStateVisible: LiveData<Boolean> = _emptyStateVisible
    /**
     * Set by initialize and read only when loadItems builds the fetch href; null is passed through
     * unchanged.
     */
    private var hierarchyLevel: Int? = null
    private var includeAll: Boolean = false
    companion object

    /**
     * Labels are resolved once, when the ViewModel is constructed, and the find-your-job label
     * gets a trailing colon.
     */
    val findYourJobLabel =
        localizationManager.getResourceString(
            "AND_businessStructuresFindYourJob",
            ColorIds.business_structures_find_your_job
        ) + ":"
    val continueBrowsingLabel =
        localizationManager.getResourceString("AND_businessStructuresContinueBrowsing", ColorIds.business_structures_continue_browsing)
    val saveLabel = localizationManager.getResourceString("AND_offline_transfer_save", ColorIds.offline_transfer_save)
    private val resetLabel = localizationManager.getResourceString("WZD_LandingSlide_Reset", ColorIds.landing_slide_reset)

    // Lists of up to five entries are shown expanded
    private fun updateExpanded(items: List<ListItem>, codeListSize: Int?) {
        // The repository's total size wins over the visible count. For example, 3 cached items
        // with a total of 12 give collapsed, while a fetch passes null, so 4 fetched items give
        // expanded; postValue allows calls from the IO coroutine.
        val totalSize = (codeListSize ?: items.size)
        _expanded.postValue(totalSize <= 5)
    }

    private fun loadItems(shortName: String, codeValue: String?) {
        val cached = repository.getCodeListItems(shortName)
        val total = repository.getCodeListSize(shortName)
        _loading.value = false
        // The job list is cleared before either branch, so jobs from the previous level are not
        // shown while a fetch runs.
        _jobItems.value = emptyList()
        _emptyStateVisible.value = true
        if (cached != null) {
            _childItems.postValue(cached.filter { it.foreignKey != "Job" })
            updateExpanded(cached.filter { it.foreignKey != "Job" }, total)
            _jobItems.value = cached.filter { it.foreignKey == "Job" }
            _loading.postValue(true)
        } else {
            // The href is built on the calling thread before the coroutine starts, using the
            // options stored by initialize.
            val businessStructuresHref = punchManager.getOnlinePunchManager()
                .getBusinessStructuresHref(hierarchyLevel, includeAll)
            viewModelScope.launch(Dispatchers.IO) {
                // The refreshing flag is true only while the network fetch runs and is exposed
                // through getRefreshing.
                _refreshing.postValue(true)
                val codes = repository.fetchBusinessStructures(
                    businessStructuresHref, codeValue ?: "", networkManager, sessionManager, punchManager, gson
                )
                // Only the first code list is used; a null response or no lists gives empty
                // children and jobs instead of an error.
                val items = codes?.codeLists?.firstOrNull()?.listItems ?: emptyList()
                _childItems.postValue(items.filter { it.foreignKey != "Job" })
                updateExpanded(items.filter { it.foreignKey != "Job" }, null)
                _jobItems.postValue(items.filter { it.foreignKey == "Job" })
                // Values are posted because LiveData's setValue must be called on the main thread
                // and this code runs on IO.
                _refreshing.postValue(false); _loading.postValue(true)
            }
        }
    }

    private fun reloadItems(shortName: String, codeValue: String?) {
        // selectItem passes the entry's codeValue both as the cache key and as the value sent in
        // the request.
        loadItems(shortName, codeValue)
    }

    /**
     * Removes the given entry and everything after it, so its parent becomes current. For example,
     * the path [A, B, C] with B gives [A]; an entry not on the path leaves the path unchanged.
     * Only cached lists are read here.
     */
    fun navigateBack(item: ListItem) {
        val current = _selectionPath.value?.toMutableList() ?: mutableListOf()
        val index = current.indexOf(item)
        if (index != -1) {
            current.subList(index, current.size).clear()
            _selectionPath.value = current
        }
        _jobItems.value = emptyList()
        _emptyStateVisible.value = true

        // Trimming to nothing means the root level, which is restored from the cache.
        if (_selectionPath.value?.isEmpty() == true) {
            // At root level, use cached root items
            val cached = repository.getCodeListItems("")
            _childItems.value = cached ?: emptyList()
        } else {
            // Otherwise the last remaining entry becomes the current level, and its children and
            // jobs are taken from the cache when present.
            val selection = _selectionPath.value?.lastOrNull()
            if (selection != null) {
                _loading.value = false
                val cached = repository.getCodeListItems(selection.codeValue)
                val total = repository.getCodeListSize(selection.codeValue)
                if (cached != null) {
                    _childItems.value = cached.filter { it.foreignKey != "Job" }
                    updateExpanded(cached.filter { it.foreignKey != "Job" }, total)
                    
                    _jobItems.value = cached.filter { it.foreignKey == "Job" }
                    _loading.value = false
                }
            }
        }
        // Any back navigation hides the job sheet.
        _sheetVisible.value = false
    }

    fun selectJob(job: ListItem) {
        // The job stays selected until reset or another selection; selectItem and navigateBack
        // hide the sheet but keep the job.
        _selectedJob.value = job
        _sheetVisible.value = true
    }

    fun reset() {
        // Returns to the root from the cache without fetching and clears the selected job; the
        // expanded state is left as it was.
        _selectionPath.value = emptyList()
        _childItems.value = repository.getCodeListItems("") ?: emptyList()
        _jobItems.value = emptyList()
        _selectedJob.value = null
        _sheetVisible.value = false
    }

    /**
     * Call before browsing: the stored level and includeAll apply to every later fetch, and the
     * root level is then loaded.
     */
    fun initialize(level: Int?, includeAll: Boolean) {
        hierarchyLevel = level
        this.includeAll = includeAll
        loadItems("", null)
    }

    fun toggleExpanded() {
        // A missing value counts as collapsed, so toggling it yields expanded.
        _expanded.value = !(_expanded.value ?: false)
    }

    fun parseTransferQrCode(uri: Uri): Boolean {
        // Returns true when at least one "Business-Structures" category is present. Each such
        // category overwrites the job and path, so the last one wins.
        val res = ClockTransferUrlHelper.parseClockTransferUrl(gson, uri)
        if (res.success && res.transferQR != null) {
            var found = false
            for (categoryItem in res.transferQR) {
                if (categoryItem.category == "Business-Structures") {
                    // Takes the first allocation map that has a longName key; a value in it that
                    // is not a String makes the cast throw.
                    val jobId = categoryItem.allocation?.firstOrNull { it["longName"] != null }?.let {
                       it["longName"] as String
                    } ?: ""
                    // For a longName "a/b/c" the job name is "c", the location path is "a/b" and
                    // the location id is "b"; with no slash, all three are the whole string.
                    val jobName = jobId.substringAfterLast("/")

                    val locationPathFull = jobId.substringBeforeLast("/")
                    val locationId = locationPathFull.substringAfterLast("/")

                    val locationName = categoryItem.allocation?.firstOrNull { it["Location"] != null }?.let {
                        it["Location"] as String
                    } ?: ""

                    // The job is keyed by the full longName, and the path is preset to a single
                    // Location entry keyed by the path up to the job.
                    _selectedJob.value = ListItem(locationName, jobName, "Job", null, null, null, jobId, null, null)
                    _selectionPath.value =
                        listOf(
                            ListItem(
                                locationName,
                                locationId,
                                "Location",
                                null, null, null, locationPathFull, null, null
                            )
                        )
                    found = true
                }
            }
            if (found) return true
        }
        return false
    }

    /**
     * These getters expose read-only LiveData and the injected dependencies to callers.
     */
    fun getSelectionPath(): LiveData<List<ListItem>> = selectionPathLive
    fun getRefreshing(): LiveData<Boolean> = _refreshing
    fun getGson(): Gson = gson
    fun getPunchManager(): PunchManager = punchManager
    fun getSessionManager(): SessionManager = sessionManager
    fun getNetworkManager(): NetworkManager = networkManager

    fun getChildItems(): LiveData<List<ListItem>> = childItemsLive
    fun getJobItems(): LiveData<List<ListItem>> = jobItemsLive


    /**
     * This is false both when the path is empty and when it has no value.
     */
    fun hasSelection(): Boolean = selectionPathLive.value?.isNotEmpty() == true

    /**
     * Appends the entry and loads its level; for example, [A] with B gives [A, B]. Cached children
     * and jobs are applied at once, otherwise they are fetched with B's codeValue.
     */
    fun selectItem(item: ListItem) {
        _loading.value = false
        _selectionPath.value = _selectionPath.value?.plus(item)
        _sheetVisible.value = false
        _jobItems.value = emptyList(); _emptyStateVisible.value = true
        
        val cached = repository.getCodeListItems(item.codeValue)
        val total = repository.getCodeListSize(item.codeValue)
        
        if (cached != null) {
            _childItems.value = cached.filter { it.foreignKey != "Job" }
            updateExpanded(cached.filter { it.foreignKey != "Job" }, total)
            // Extract jobs from cached items if present
            _jobItems.value = cached.filter { it.foreignKey == "Job" }
            _loading.value = false
        } else {
            reloadItems(item.codeValue, item.codeValue)
        }
    }

}
