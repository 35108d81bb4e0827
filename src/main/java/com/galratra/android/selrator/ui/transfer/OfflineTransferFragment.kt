/*
 * Builds a labor transfer on one screen from labor allocations, business-structure picks,
 * work-type and entry override codes and an optional comment, then sends it as a JSON navigation
 * argument back to the punch screen. Injection happens in onAttach; onCreateView then reads and
 * clears the arguments, sets the punch mode, parses any clock punch JSON, builds the list
 * adapters, applies pending selections and inflates the binding; onViewCreated wires observers and
 * the submit state. State is shared through the injected view models and the activity-scoped
 * TransferViewModel. The fields actionIndex and advancedPunchMode steer how submitTransfer picks
 * the punch action and serializes its result.
 */
package com.galratra.android.selrator.ui.transfer

import app.analytics.AnalyticsManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.AdvancedClockComment
import com.galratra.android.selrator.model.AdvancedClockPunch
import com.galratra.android.selrator.model.CodeType
import com.galratra.android.selrator.model.CommentCode
import com.galratra.android.selrator.model.EntryOverrideCodes
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.SelraTor
import com.galratra.android.selrator.model.OnlinePunch
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.transfer.RecentTransfers
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel
import com.galratra.android.selrator.viewmodel.CommentsViewModel
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.galratra.android.selrator.viewmodel.TransferViewModel
import com.galratra.android.selrator.ui.transfer.OfflineTransferAdapter
import com.galratra.android.selrator.ui.transfer.OfflineTransferCodeItemAdapter
import com.galratra.android.selrator.ui.transfer.OfflineWorkForceManagerItemAdapter
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.BaseActivity
import com.google.gson.Gson
import app.databinding.SelraTorBinding
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import app.featureflags.FeatureFlagManager
import app.deeplink.ColorHexFormatter
import host.FragmentHost
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.localization.LocalizationManager
import logging.Logger2
import app.analytics.qr.QrScanAnalytics
import qrviewmodel.PositionListener
import qrviewmodel.QrTextFilter
import qrviewmodel.QrViewModel
import qrviewmodel.QrViewModelFactory
import app.analytics.clock.OfflineTimeTracker

class OfflineTransferFragment : Fragment() {

    @Inject
    lateinit var businessStructuresViewModel: BusinessStructuresViewModel

    @Inject
    lateinit var mFeatureFlagManager: FeatureFlagManager
    @Inject
    lateinit var mAnalyticsManager: AnalyticsManager

    @Inject
    lateinit var gson: Gson
    /**
     * Built in onAttach right after injection and passed to the list adapters created in
     * onCreateView.
     */
    private lateinit var mOfflineAnalytics: OfflineTimeTracker

    /**
     * Recreated on each onCreateView from the view model's laborAllocations, so applySelection and
     * applyTransfer need onCreateView to have run first.
     */
    lateinit var adapter: OfflineTransferAdapter
    /**
     * Created in onCreateView from punchManager; submitTransfer adds each built transfer to it and
     * onCreateView assigns it the stored transfers.
     */
    private lateinit var recentTransfers: RecentTransfers
    private lateinit var mBinding: SelraTorBinding
    /**
     * Comes from the "actionIndex" argument or keeps its earlier value; in basic mode
     * submitTransfer replaces it with the index of the transfer/changework action. While null,
     * submitTransfer returns at once and the business-structures button does nothing.
     */
    private var actionIndex: Int? = null
    /**
     * True for ADVANCED_OPTIONS or QUICK_PUNCH_ENABLED, false otherwise and null before
     * onCreateView; every check compares with true, so null acts as basic mode.
     */
    private var advancedPunchMode: Boolean? = null
    private var advancedClockOptionType: SelraTorOption? = null
    /**
     * Bundle.getBoolean gives false for a missing key, so this is null only when the fragment has
     * no arguments.
     */
    private var isOnlinePunch: Boolean? = null
    private var transferPunch: TransferPunch? = null
    private var workTypeAdapter: OfflineTransferCodeItemAdapter? = null
    private var workForceManagerItemAdapter: OfflineWorkForceManagerItemAdapter? = null

    @Inject
    lateinit var punchManager: PunchManager

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var mLocalizationManager: LocalizationManager

    @Inject
    lateinit var viewModel: OfflineTransferViewModel

    @Inject
    lateinit var commentsViewModel: CommentsViewModel

    /**
     * With a SupervisorJob a failing child does not cancel its siblings; onDestroy cancels the
     * job, which stops any submit work still pending. Each launch here switches to
     * Dispatchers.Main.
     */
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(job + Dispatchers.Default)

    /**
     * Replaced in onAttach by the manager's setting; it decides whether footerLayout is shown.
     */
    private var isOfflineClockQrEnabled: Boolean = true

    /**
     * Scoped to the activity, so the transfer list, stored meta and selected transfer written here
     * are seen by other screens of the same activity.
     */
    private val transferViewModel: TransferViewModel by activityViewModels()

    /**
     * The header is refreshed first so the clear button's visibility matches the current job
     * selection before it gets its listener.
     */
    private fun setupClearButton() {
        updateBusinessStructuresHeader()

        mBinding.backImage.setOnClickListener { v ->
            onClearClicked(v)
        }
    }
    /**
     * Clears only the business-structure selection and header; labor allocations stay, so the
     * submit state is recomputed from them.
     */
    private fun onClearClicked(v: View) {
        clearSelections()
        updateSubmitEnabled()
    }

    private fun setupObservers() {
        // Only afterTextChanged acts; every edit, typed or set by code, passes the full text to
        // updateCharCount.
        mBinding.noteInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun afterTextChanged(text: Editable?) {
                commentsViewModel.updateCharCount(text.toString())
            }
        })

        // Text coming from the view model is written into noteInput, which fires the watcher
        // above, so the character count also follows programmatic changes.
        commentsViewModel.freeformText.observe(viewLifecycleOwner) { value ->
            onSearchTextChanged(value)
        }

        // The photo image serves as the clear control: it is visible only while an item is
        // selected, and tapping it clears the selection.
        commentsViewModel.hasSelectedItem.observe(viewLifecycleOwner) { hasValue ->
            updateSearchClearVisibility(hasValue)
        }


        mBinding.photoImage.setOnClickListener { v ->
            onCommentActionClicked(v)
        }

        commentsViewModel.selectionOpen.observe(viewLifecycleOwner) { hasComment ->
            updateCommentButtonState(hasComment)
        }
    }
    /**
     * An empty value clears the field; any other value replaces the whole text.
     */
    private fun onSearchTextChanged(value: String) {
        if (value.isEmpty()) {
            mBinding.noteInput.setText("")
        } else {
            mBinding.noteInput.setText(value)
        }
    }

    private fun updateSearchClearVisibility(hasValue: Boolean) {
        mBinding.photoImage.visibility = if (hasValue) View.VISIBLE else View.GONE
    }

    private fun onCommentActionClicked(v: View) {
        commentsViewModel.clearSelection()
    }

    /**
     * The icon, label and colour all follow selectionOpen: a delete comment set while a comment is
     * open, an add comment set otherwise. Each label is fetched by localization key with the
     * string resource as fallback.
     */
    private fun updateCommentButtonState(hasComment: Boolean) {
        mBinding.summaryText
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (hasComment) R.drawable.ic_delete_comment else R.drawable.ic_add_comment,
                0,
                0,
                0
            )

        if (hasComment) {
            mBinding.summaryText.text = mLocalizationManager.getLocalizedString(
                "AND_offline_transfer_delete_comment",
                R.string.offline_transfer_delete_comment
            )
        } else {
            mBinding.summaryText.text = mLocalizationManager.getLocalizedString(
                "AND_offline_transfer_add_comment",
                R.string.offline_transfer_add_comment
            )
        }

        val color = if (hasComment) R.color.delete_comment_text else R.color.add_comment_text
        // The null theme argument resolves the colour without a theme.
        mBinding.summaryText.setTextColor(resources.getColor(color,null))
    }

    /**
     * Returns false only when the current back stack entry is refreshExcludedDestination; with no
     * current entry or destination it returns true. onResume uses it to decide whether to reload
     * allocations.
     */
    private fun isCurrentDestinationTransfer(): Boolean {
        return findNavController()
            .currentBackStackEntry
            ?.destination
            ?.id
            ?.let { it != R.id.refreshExcludedDestination }
            ?: true
    }

    /**
     * Assembles the Transfer in a fixed order: view model allocations, hidden home allocations,
     * the deepest business-structure pick, the selected job, work-type override codes, other
     * override codes and the comment. It then records the transfer, picks the punch to pair with
     * it, serializes both and navigates to the punch screen.
     */
    private fun submitTransfer() {
        // Basic mode always looks the index up again; advanced modes keep the index passed in the
        // arguments. A null result ends the submit without building anything.
        if (advancedPunchMode != true) {
            actionIndex = punchManager.indexOfPunchAction("transfer", "changework")
        }
        val index = actionIndex ?: return

        val transfer = Transfer()

        viewModel.laborAllocations.forEach {
            transfer.laborAllocations.add(it)
        }

        // Home allocations marked hideFromEmployee == true are always sent even though the user
        // never picks them; a null flag excludes the entry, and a missing type or code becomes an
        // empty CodeType.
        viewModel.getSelraTorMeta().homeAllocationList.filter {
            it.allocationTypeCode?.hideFromEmployee == true
        }.forEach {

            transfer.laborAllocations.add(
                LaborAllocation(
                    ListItem(it.allocationTypeCode ?: CodeType()),
                    ListItem(it.allocationCode ?: CodeType())
                )
            )
        }
        // BusinesssStruLabor Allocation
        val businessStructuresAllocationTypeCode =
            punchManager.getOnlinePunchManager().getBusinessStructuresAllocationTypeCode(
                index,
                viewModel.punchMode == SelraTorOption.ADVANCED_OPTIONS
            )
        // The allocation type code above is fetched with the advanced flag true only for
        // ADVANCED_OPTIONS, not for quick punch. Only the last entry of the selection path is
        // sent, typed by the first list item whose codeValue is not "Job"; a null or empty path
        // adds nothing.
        businessStructuresViewModel.getSelectionPath().value?.let { selectedItems ->
            selectedItems.lastOrNull()?.let { item ->
                val listItems =
                    businessStructuresAllocationTypeCode?.listItems?.
                    filterNot { it.codeValue == "Job" }?.let { ArrayList(it) }

                // Each business-structure allocation carries three items: the type, whose two
                // fields both hold the same formatted codeValue; the picked value with code, short
                // name, foreign key and long name; and a fixed "Business-Structures" item.
                transfer.laborAllocations.add(
                    LaborAllocation(
                        ListItem(
                            ColorHexFormatter.format(listItems?.firstOrNull()?.codeValue),
                            ColorHexFormatter.format(listItems?.firstOrNull()?.codeValue) ),
                        ListItem(
                            item.codeValue,
                            item.shortName,
                            item.foreignKey,
                            longName = item.longName
                        ),
                        ListItem("Business-Structures", "Business Structures")
                    )
                )
            }
        }
        // A selected job adds its own allocation, typed by the first "Job" list item, so a
        // transfer with both a path pick and a job carries two business-structure allocations.
        if (null != businessStructuresViewModel.selectedJob.value) {
            businessStructuresViewModel.selectedJob.value?.let {
                val listItems =
                    businessStructuresAllocationTypeCode?.listItems?.filter { it.codeValue == "Job" }?.let { ArrayList(it) }

                transfer.laborAllocations.add(
                    LaborAllocation(
                        ListItem(
                            ColorHexFormatter.format(listItems?.firstOrNull()?.codeValue),
                            ColorHexFormatter.format(listItems?.firstOrNull()?.codeValue),
                            ),
                        ListItem(
                            it.codeValue,
                            it.shortName,
                            it.foreignKey,
                            longName = it.longName
                        ),
                        ListItem("Business-Structures", "Business Structures")
                    )
                )
            }
        }
        // Clock Entry Override Entry Override Codes
        if (null != viewModel.getWorkTypes() && viewModel.getWorkTypes()?.policyTypeCode != null) {
            // Runs only when work types exist and carry a policyTypeCode. Each code set adds at
            // most its first selected item, and the override type pairs that item's policyType
            // with the code set title.
            viewModel.getWorkTypes()?.codeSets?.forEach { codeset ->
                val selectedCodeViewItem = codeset.codeSetViewItemList.firstOrNull { it.selected }
                if (null != selectedCodeViewItem) {
                    val codeSetTitle = codeset.codeSetTitle

                    val newEntryOverrideCode =
                        EntryOverrideCodes(overrideCode = ListItem(selectedCodeViewItem.code,
                            selectedCodeViewItem.name))
                    newEntryOverrideCode.overrideTypeCode = ListItem(selectedCodeViewItem.policyType, codeSetTitle)
                    transfer.entryOverrideCodes.add(newEntryOverrideCode)
                }
            }
        }

        // Other Entry Override Codes
        if (null != viewModel.entryOverrideCodeType) {
            // Each code set adds at most its first item whose selected flag is exactly true; a
            // null flag counts as unselected.
            viewModel.entryOverrideCodeType?.codeSets?.forEach { codeset ->
                val selectedCodeListItem =
                    codeset.codeListItems.firstOrNull { it.selected == true }
                if (null != selectedCodeListItem) {
                    val newEntryOverrideCode =
                        EntryOverrideCodes(overrideCode =
                            ListItem(selectedCodeListItem.codeValue, selectedCodeListItem.shortName))

                    // In quick punch mode the transfer/changework index is looked up again,
                    // falling back to index when the lookup is null; other modes use index.
                    // Example: quick punch with actionIndex 3 and the transfer action at 1 reads
                    // the type list from punchActions[1].
                    val index2: Int = (if (viewModel.punchMode == SelraTorOption.QUICK_PUNCH_ENABLED) {
                        punchManager.indexOfPunchAction(
                            "transfer",
                            "changework"
                        )
                    } else null) ?: index
                    // index2 has to be a valid position in punchActions. The override type is the
                    // list item whose codeValue equals the selected item's pattern; when none
                    // matches, the code is still added with no override type.
                    punchManager.punchActions[index2]
                        .transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems?.firstOrNull { codeListItems ->
                        codeListItems.codeValue == selectedCodeListItem.pattern
                    }?.let {
                        newEntryOverrideCode.overrideTypeCode = ListItem(it.codeValue, it.shortName)
                    }
                    transfer.entryOverrideCodes.add(newEntryOverrideCode)
                }
            }
        }

        // A comment is attached only when the comment selection is open and entry is enabled.
        if (commentsViewModel.selectionOpen.value ==
            true && commentsViewModel.entryEnabled.value == true) {

            val comment  = commentsViewModel.selectedItem.value

            // The comment's first value is the formatted typed text; its code uses the selected
            // item's formatted codeValue for both fields, with the category "Punch".
            val commentTimesStamp = ColorHexFormatter.format( commentsViewModel.typedText.value)
            val commentCode =
                CommentCode(
                    ColorHexFormatter.format( comment?.codeValue),
                    ColorHexFormatter.format( comment?.codeValue),
                    "Punch")

            transfer.comment = AdvancedClockComment(commentTimesStamp, commentCode)
        }

        // Runs on the main thread because it ends in navigation; the transfer is stored in
        // recentTransfers before any punch is chosen.
        coroutineScope.launch(Dispatchers.Main) {

            recentTransfers.add(transfer, viewModel.getSelraTorMeta())
            // Picks the punch to pair with the transfer. Basic mode builds a new offline punch for
            // the index, with an empty geofence detail, only when none was passed in; an existing
            // one is kept. Advanced online mode wraps the clock punch. Advanced offline mode casts
            // it, so that punch must already be an SelraTor.
            if (viewModel.getTransferPunch() == null && advancedPunchMode != true) {
                // buildPunch's result is cast to SelraTor, so any other type throws
                // ClassCastException here.
                viewModel.setTransferPunch(
                    TransferPunch(transfer,
                    punchManager.getSelraTorManager().buildPunch(
                        index,
                        GeoFenceBoundaryDetail()
                    ) as SelraTor
                )
                )
            } else if (advancedPunchMode == true && punchManager.isOnlineMode()) {
                // If getClockPunch returns null, the stored transfer punch is left unchanged.
                viewModel.getClockPunch()?.let {
                    viewModel.setTransferPunch(TransferPunch(transfer, SelraTor(it)))
                }
            } else if (advancedPunchMode == true && punchManager.isOfflineMode()) {
                viewModel.setTransferPunch(
                    TransferPunch(
                    transfer,
                    viewModel.getClockPunch() as SelraTor
                ))
            }
                // The stored punch is wrapped again and serialized with Gson: as
                // AdvancedClockPunch in advanced modes, as TransferPunch in basic mode. That JSON
                // string is the only transfer data the punch screen receives.
                viewModel.getTransferPunch()?.let {
                    val targetSelraTor = SelraTor(it)
                    var directionString: String
                    if (advancedPunchMode == true) {
                        directionString =
                            gson.toJson(AdvancedClockPunch(transfer, targetSelraTor))
                    } else {
                        directionString = gson.toJson(TransferPunch(transfer, targetSelraTor))
                    }
                    val action =
                        OfflineTransferScreenDirections.actionOfflineTransferScreenToSelraTorScreen()
                            .setTransferPunch(
                                directionString
                            )

                    // Only advanced submits set the advanced flag; the action index is set in
                    // every case.
                    if (advancedPunchMode == true) {
                        action.setFromAdvancedClockOptions(true)
                    }

                    action.setActionIndex(index)
                    withContext(Dispatchers.Main) {
                        findNavController().navigate(action)
                    }
                    // Runs after navigation is requested and clears override selections, errors
                    // and the open comment. Labor allocations and business-structure picks are
                    // kept.
                    resetAfterSubmit()
                } ?: run {

                // Reached when no punch is stored after the branches above, for example in
                // advanced online mode when getClockPunch returns null and nothing was stored
                // before; the punch screen then gets an empty string, though the transfer was
                // already recorded.
                val directionString = ""

                    val action =
                        OfflineTransferScreenDirections.actionOfflineTransferScreenToSelraTorScreen()
                            .setTransferPunch(
                                directionString
                            )


                actionIndex?.let { action.setActionIndex(it) }
                withContext(Dispatchers.Main) {
                    findNavController().navigate(action)
                }
                resetAfterSubmit()
            }

        }

    }

    /**
     * Sets the binding variables and list adapters, then maps each binding listener to a handler:
     * break opens recent transfers, punch-in opens business structures, punch-out submits, retry
     * opens the QR viewer, cancel opens the QR scanner, and sync opens the filter list.
     */
    private fun bindLayout(
        adapter: OfflineTransferAdapter,
        workTypeAdapter: OfflineTransferCodeItemAdapter?,
        workForceManagerItemAdapter: OfflineWorkForceManagerItemAdapter?
    ) {
        mBinding.setOfflineViewModel(viewModel)
        mBinding.setPunchViewModel(commentsViewModel)
        mBinding.entriesList.adapter = adapter

        // Optional adapters can be null; safe to assign
        mBinding.historyList.adapter = workTypeAdapter
        mBinding.recentList.adapter = workForceManagerItemAdapter


        mBinding.setBreakClickListener { view ->
            onRecentTransfersClicked(view)
        }

        mBinding.setPunchInClickListener { view ->
            onSetBusinessStructuresClicked(mBinding, view)
        }

        mBinding.setPunchOutClickListener { view ->
            submitIfValid(mBinding, view)
        }

        mBinding.setRetryClickListener { view ->
            onQrCodeClicked(view)
        }

        mBinding.setCancelClickListener { view ->
            onQrScanClicked(view)
        }

        mBinding.setSyncClickListener { view ->
            onFilterClicked(mBinding, view)
        }

        // The visibility flag follows whether the manager reports any recent transfers, read once
        // when the layout is bound.
        mBinding.setSyncVisible(punchManager.getSelraTorManager().haveRecentTransfers())

        // Applies the variables and listeners at once, so the returned view already reflects them.
        mBinding.executePendingBindings()
    }

    private fun onRecentTransfersClicked(view: View) {
        val action = OfflineTransferScreenDirections.actionOfflineTransferScreenToOfflineRecentTransfers()
        view.findNavController().navigate(action)
    }


    /**
     * Does nothing without an action index. The advanced flag is true only for ADVANCED_OPTIONS,
     * and the target also receives the formatted codeListTitle of that index's business-structure
     * allocation type.
     */
    private fun onSetBusinessStructuresClicked(binding: SelraTorBinding, view: View) {
        actionIndex?.let { rIndex ->
            val action =
                OfflineTransferScreenDirections.actionOfflineTransferScreenToBusinessStructures(rIndex)
                    .setIsAdvancedClockPunch(binding.getOfflineViewModel()?.punchMode == SelraTorOption.ADVANCED_OPTIONS)
                    .setFromTransfer(true)
                    .setBusinessStructures(
                        ColorHexFormatter.format(punchManager.getOnlinePunchManager()
                            .getBusinessStructuresAllocationTypeCode(
                                rIndex,
                                binding.getOfflineViewModel()?.punchMode == SelraTorOption.ADVANCED_OPTIONS
                            )?.codeListTitle)
                    )

            view.findNavController().navigate(action)
        }
    }

    /**
     * Validation runs only when comment entry is enabled and the selection is open, and a failed
     * validation blocks the submit; otherwise submitTransfer is called directly.
     */
    private fun submitIfValid(binding: SelraTorBinding, view: View) {
        if (binding.getPunchViewModel()?.entryEnabled?.value == true
            && binding.getPunchViewModel()?.selectionOpen?.value == true
        ) {
            if (binding.getPunchViewModel()?.validateEntry() == true) {
                submitTransfer()
            }
        } else {
            submitTransfer()
        }
    }

    private fun onQrCodeClicked(view: View) {
        val action =
            OfflineTransferScreenDirections.actionOfflineTransferScreenToQrCodeViewer()
        view.findNavController().navigate(action)
        // The QR code event is logged under the Time category after navigation is requested.
        QrScanAnalytics(mAnalyticsManager).trackQrCodeEvent(QrScanAnalytics.Companion.TrackingCategory.Time,
            true)
    }

    /**
     * The scanner's view model is set up on the activity before navigating, so the scan screen can
     * find it. Navigation uses the fragment's own view, so nothing happens while that view is
     * null.
     */
    private fun onQrScanClicked(view: View) {
        setupScanViewModel()
        val action =
            OfflineTransferScreenDirections.actionOfflineTransferScreenToQrScan()
        this.view?.findNavController()?.navigate(action)
    }

    /**
     * Passes the selected comment's comment-code list items as an array; any null link in that
     * chain sends an empty array.
     */
    private fun onFilterClicked(binding: SelraTorBinding, view: View) {
        val advancedClockOptionCommentsData =
            binding.getPunchViewModel()?.selectedComment?.value

        val navigateToFilterActionsPage =
            OfflineTransferScreenDirections.offlineTransferScreenToFilterListFragment(
                (advancedClockOptionCommentsData?.advancedClockOptionEntryCommentCommentCode?.
                codeList?.listItems ?: emptyList()).toTypedArray()
            )
        findNavController().navigate(navigateToFilterActionsPage)
    }

    companion object

    /**
     * With a selected job, its long name and the clear button are shown; without one, both are
     * hidden.
     */
    private fun updateBusinessStructuresHeader() {
        val bs = businessStructuresViewModel.selectedJob.value

        if (bs != null) {
            mBinding.titleText.text = bs.longName
            mBinding.titleText.visibility = View.VISIBLE
            mBinding.backImage.visibility = View.VISIBLE
        } else {
            mBinding.titleText.visibility = View.GONE
            mBinding.backImage.visibility = View.GONE
        }
    }

    /**
     * Publishes the transfers and the current meta to the activity-scoped view model for other
     * screens.
     */
    private fun updateRecentTransfers(recentTransfers: List<Transfer>) {
        transferViewModel.transfers.value = recentTransfers
        transferViewModel.setStoredMeta(viewModel.getSelraTorMeta())
    }

    /**
     * Submitting is allowed when there is at least one allocation or a business-structure
     * selection; the same value drives both binding flags. Example: no allocations and no
     * selection set both to false.
     */
    private fun updateSubmitEnabled() {
        val canSubmit =
            (!viewModel.isAllocationsEmpty() || businessStructuresViewModel.hasSelection())
        mBinding.setOfflineMode(canSubmit)
        mBinding.setSubmitEnabled(canSubmit)
    }


    /**
     * Called back by the work-type adapter when its selection changes.
     */
    private fun clearAndRefresh() {
        viewModel.clearErrors()
        updateSubmitEnabled()
    }

    private fun refreshAdapter() {
            adapter.notifyDataSetChanged()
    }

    /**
     * The query is formatted before the code sets are filtered.
     */
    private fun onSearchQueryChanged(query: String?) {
        viewModel.filterCodeSets(ColorHexFormatter.format(query))
    }

    private fun clearSelections() {
        businessStructuresViewModel.reset()
        updateBusinessStructuresHeader()
    }

    /**
     * The filter sends each scanned text through applyUri, so a scan is accepted when either view
     * model parses it. Each analytics callback builds a new OfflineTimeTracker, and a rejection is
     * logged with 0. ViewModelProviders returns an activity-scoped QrViewModel and uses this
     * factory only when it has to create one.
     */
    private fun setupScanViewModel() {
        val s4StateManager =  QrViewModelFactory(
            mLocalizationManager,
            object : QrTextFilter {
                override fun accept(rawText: String): Boolean =
                    applyUri(Uri.parse(rawText))
                override fun reset() { }
            },
            object : PositionListener {
                override fun onCodeAccepted(codeScannedTimeDiff: Long) {
                    OfflineTimeTracker(
                        mAnalyticsManager
                    ).logWakeDelay(codeScannedTimeDiff)


                }

                override fun onCodeRejected() {
                    OfflineTimeTracker(
                        mAnalyticsManager
                    ).logScanRejected(0)

                }

                override fun onPaused(codeScanAvailableTimeDiff: Long) {
                    OfflineTimeTracker(
                        mAnalyticsManager
                    ).logPauseDuration(codeScanAvailableTimeDiff)


                }
            }
        )
        ViewModelProviders.of(requireActivity(), s4StateManager).get(QrViewModel::class.java)
    }

    /**
     * Removes the type code from the view model, then redraws the list and the whole binding and
     * rechecks the submit state.
     */
    fun applySelection(typeCode: String, laborCodeValue: String) {

        viewModel.clearTypeCode(
            typeCode,
            laborCodeValue
        )

        adapter.notifyDataSetChanged()

        mBinding.invalidateAll()

        updateSubmitEnabled()
    }

    /**
     * Both parsers always run, because each result is stored before the or. Example: a URI only
     * the business-structures model accepts gives m0 false and v1 true, so the result is true.
     */
    fun applyUri(uri: Uri): Boolean {
        val m0 = viewModel.parseQrCode(
            uri
        )

        val v1 = businessStructuresViewModel.parseTransferQrCode(
            uri
        )
        return m0 || v1
    }

    /**
     * Clears the activity's selected transfer after loading it, so onCreateView does not apply it
     * again. It calls mBinding, so the binding must already be inflated.
     */
    fun applyTransfer(transfer: Transfer) {

        viewModel.applyTransfer(transfer)


        adapter.notifyDataSetChanged()

        mBinding.invalidateAll()
        transferViewModel.clearSelectedTransfer()
    }

    /**
     * Only logs the type code; the result is always true.
     */
    fun onTypeCodeSelected(view: View, typeCode: String): Boolean {
        Logger2.debug("OfflineTransferFragment", "typeCode: $typeCode")
        return true
    }

    /**
     * Injection happens only when an activity is attached; the two lines below read injected
     * fields and throw UninitializedPropertyAccessException without it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let { activity ->
            SelraTorComponentFactory
                .builder()
                .setSelraTorModule(
                    SelraTorModule(activity)
                )
                .setAppDependencies(GalraTraApplication.appComponent()
                )
                .build()
                .injectOfflineTransferFragment(this)
        }

        mOfflineAnalytics = OfflineTimeTracker(mAnalyticsManager)
        isOfflineClockQrEnabled = punchManager.getSelraTorManager().isOfflineClockQREnabled()
    }

    /**
     * The back callback stays enabled for this fragment's lifecycle. Instead of popping the stack
     * it clears override, error and comment state and goes to the punch screen with an empty
     * transfer punch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)


        val callback = object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                resetAfterSubmit()
                "".let {
                    OfflineTransferScreenDirections
                        .actionOfflineTransferScreenToSelraTorScreen()
                        .setTransferPunch(it)
                        .let { action ->
                            findNavController().navigate(action)
                        }
                }
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * The order matters: arguments are read and cleared, the punch mode and clock punch are set,
     * adapters are built and pending selections applied; only then is the binding inflated, since
     * applyTransfer and bindLayout need it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        recentTransfers = RecentTransfers(punchManager)

        val selectedTypeCode = arguments?.getString("selectedTypeCode")
        val selectedCodeItem = arguments?.getString("selectedCodeItem")
        val selectedShortName = arguments?.getString("selectedShortName")
        val parentKey = arguments?.getString("parentKey")
        val selectedCodeId = arguments?.getString("selectedCodeId")

        val selectedEntryOverrideCodeValue =
            arguments?.getString("selectedEntryOverrideCodeValue")

        // A missing key reads as false.
        val fromPunch = arguments?.getBoolean("fromPunch") ?: false
        val deeplink = arguments?.getString("Deeplink")
        // When the key is absent, for example after the arguments were cleared below and the view
        // is recreated, the previous index is kept.
        actionIndex = arguments?.takeIf { it.containsKey("actionIndex") }?.getInt("actionIndex")
            ?: actionIndex

        actionIndex?.let {
            viewModel.setPunchActionIndex(
                it
            )
        }

        // Coming from a punch starts from a clean transfer and business-structure selection.
        if (fromPunch) {
            viewModel.reset()
            businessStructuresViewModel.reset()
        }

        val clockPunch = arguments?.getString("clockPunch")

        // valueOf throws IllegalArgumentException for a name that is not an
        // SelraTorOption constant.
        advancedClockOptionType = arguments?.getString("advancedClockOptionType")?.let {
            SelraTorOption.valueOf(it)
        }

        arguments?.let {
            // Only an advanced punch sets the mode, with NONE when no option type was given;
            // otherwise the view model keeps its current mode.
            if (it.getBoolean("isAdvancedClockPunch")) {
                viewModel.setPunchMode(
                    advancedClockOptionType ?: SelraTorOption.NONE
                )
            }
        }

        advancedPunchMode =
            viewModel.punchMode == SelraTorOption.ADVANCED_OPTIONS ||
                    viewModel.punchMode == SelraTorOption.QUICK_PUNCH_ENABLED
        isOnlinePunch = arguments?.getBoolean("isOnlinePunch")

        // In advanced mode, the clock punch JSON is parsed as OnlinePunch or SelraTor
        // depending on isOnlinePunch; when that is null, neither is set. Otherwise it is parsed as
        // a ready TransferPunch. Blank strings are ignored.
        if ((null !== clockPunch) &&
            null !== clockPunch && !clockPunch.isNullOrBlank() &&
            advancedPunchMode == true
        ) {
            if (isOnlinePunch == true) {
                viewModel.setClockPunch(
                    gson
                        .fromJson(clockPunch, OnlinePunch::class.java)
                )
            } else if (isOnlinePunch == false) {
                viewModel.setClockPunch(
                    gson
                        .fromJson(clockPunch, SelraTor::class.java)
                )
            }
        } else if ((null !== clockPunch) &&
            null !== clockPunch && !clockPunch.isNullOrBlank()
        ) {

            // A basic-mode clock punch is taken as a ready TransferPunch and kept both here and in
            // the view model.
            transferPunch =
                gson.fromJson(clockPunch, TransferPunch::class.java)
            viewModel.setTransferPunch(transferPunch)
        }

        // An empty title from the view model falls back to the string resource.
        viewModel.updateButtonTitle()
        val title = viewModel.getTitle()
        // The host must be an SelraTorActivity; any other host throws ClassCastException here.
        val activity = this.activity as SelraTorActivity
        activity.supportActionBar?.setTitle(
            title.ifEmpty {
                getString(R.string.offline_transfer_title)
            }
        )

        // Arguments are read only once; a later onCreateView on this instance sees none of them,
        // so fromPunch is false and the selection arguments are skipped.
        arguments?.clear()

        // The view model reads the selected position from the manager as it reloads.
        viewModel.reloadAllocations()
        if (fromPunch) {
            viewModel.refreshCodeSets()
        }

        // The adapter is given the view model's allocation list object, and refreshAdapter and
        // notifyDataSetChanged redraw it after that list changes.
        adapter = OfflineTransferAdapter(this,mOfflineAnalytics)
        adapter.submitList(viewModel.laborAllocations)

        // The work-type adapter exists only when work types do; otherwise historyList gets a null
        // adapter. A non-empty selectedCodeId is marked selected in the work types.
        viewModel.getWorkTypes()?.let {
            val commentCodeList = viewModel.getEntryOverrideWorkTypeItems()
            workTypeAdapter = OfflineTransferCodeItemAdapter(
                it,
                commentCodeList,
                mOfflineAnalytics
            ) {
                clearAndRefresh()
            }

            if (null != selectedCodeId && selectedCodeId.isNotEmpty()) {
                it.markSelectedItem(selectedCodeId)
            }
        }

        viewModel.refreshCodeSets()
        // An override value from the arguments is marked selected; the workforce list adapter is
        // built only when the "platform-quickclock-wfm" flag is on, and its callback rechecks the
        // submit state.
        viewModel.entryOverrideCodeType?.let {
            selectedEntryOverrideCodeValue?.let {
                    value -> viewModel.markOverrideSelected(value)
            }

            if (mFeatureFlagManager.isFeatureEnabled("platform-quickclock-wfm")) {
                workForceManagerItemAdapter =
                    OfflineWorkForceManagerItemAdapter(
                        it,
                        mLocalizationManager
                    ) {
                        updateSubmitEnabled()
                    }
            }
        }

        // A selection returning from a picker is applied when the code item and either the type
        // code or short name are non-blank; a null parentKey is passed as an empty string and the
        // list refreshes when the update completes.
        if ((!selectedTypeCode.isNullOrBlank() || !selectedShortName.isNullOrBlank()) &&
            null != selectedCodeItem && !selectedCodeItem.isNullOrBlank()) {

            val action = {
                refreshAdapter()
            }

            viewModel.updateAllocation(
                clickItem = selectedTypeCode,
                clickItemValue = selectedShortName,
                selectedCodeValue = selectedCodeItem,
                parentKey = parentKey.orEmpty(),
                complete = action
            )

            BaseActivity.hideSoftKeyboard(this.activity as Context)
        } else if (fromPunch) {
            viewModel.getTransferPunch()?.let { viewModel.applyTransfer(it.transfer) }
        }

        // A deeplink goes through the same parsing as a QR scan.
        if (null != deeplink && !deeplink.isNullOrBlank()) {
            applyUri(Uri.parse(deeplink))
            adapter.notifyDataSetChanged()
        }

        mBinding = SelraTorBinding.inflate(inflater, container, false)

        mBinding.footerLayout.visibility =
            if (isOfflineClockQrEnabled) View.VISIBLE
            else View.GONE

        // The transfer list is published at once, while recentTransfers.assign is posted to the
        // main thread and runs after onCreateView returns.
        updateRecentTransfers(viewModel.getTransfers())
        coroutineScope.launch(Dispatchers.Main) {
            recentTransfers.assign(viewModel.getTransfers())
        }

        // Applied after inflation because applyTransfer redraws the binding.
        transferViewModel.selectedTransferView.value?.let {

            applyTransfer(it)
        }

        bindLayout(adapter, workTypeAdapter, workForceManagerItemAdapter)

        (this.activity as? FragmentHost)?.onFragmentViewCreated()

        mBinding.setLifecycleOwner(this)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding's views; mBinding is not used again until the next onCreateView.
        mBinding.unbind()
    }

    override fun onDestroy() {
        // Cancels any submit work still running before the fragment goes away.
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Allocations are reloaded on every resume unless the current destination is the excluded
        // one.
        if (isCurrentDestinationTransfer()) {
            viewModel.reloadAllocations()
        }
    }

    /**
     * The binding exists here, so the observers and header code can use it: the search observer
     * first, then the comment data, observers, clear button and submit state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            viewModel.getSearchQuery().observe(viewLifecycleOwner) { query ->
                onSearchQueryChanged(query)
            }

            viewModel.getCommentsData()?.let {
                commentsViewModel.bindComment(it)
            }

            setupObservers()

            setupClearButton()

            updateSubmitEnabled()


    }

    /**
     * Shared by the submit and back paths; it clears selected override codes, errors and the
     * comment selection, and leaves allocations and business structures as they are.
     */
    private fun resetAfterSubmit() {
        viewModel.entryOverrideCodeType?.clearAllSelectedItems()
        viewModel.clearErrors()
        commentsViewModel.dismissSelection()
    }
}
