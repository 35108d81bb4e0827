/*
 * Lists the codes of one allocation type for the user to pick from, with search and a toggle
 * between all and recent codes. The type's codeValue and shortName arrive as fragment arguments.
 * The list is narrowed to runtime-visible codes when any code carries that flag, deduplicated by
 * code value and sorted case-insensitively by short name. It is then given to TransferCodeAdapter
 * together with the type's recent codes. Query text from the search view goes to the adapter's
 * filter, and the menu toggle flips the adapter between its two lists.
 */
package com.galratra.android.selrator.ui.transfercodeselection

import app.analytics.AnalyticsManager
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import app.databinding.SearchRecyclerBinding
import javax.inject.Inject
import app.localization.LocalizationManager
import logging.Logger2
import app.analytics.clock.OfflineTimeTracker

class OfflineCodeSelectionFragment : Fragment() {

    private lateinit var mBinding: SearchRecyclerBinding
    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private lateinit var adapter: TransferCodeAdapter
    private var showAllCodes = false

    @Inject
    lateinit var viewModel: OfflineTransferViewModel

    @Inject
    lateinit var transferAdapter: PunchManager

    @Inject
    lateinit var offlineAnalytics: OfflineTimeTracker

    @Inject
    lateinit var localizationManager: LocalizationManager

    /**
     * Analytics manager.
     */
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    private var codeValue: String = ""
    private var shortName: String = ""

    /**
     * Swaps the toggle's icon with showAllCodes; onCreateOptionsMenu reads it each time the menu
     * is rebuilt.
     */
    val menuIcon: Int
        get() = if (showAllCodes) {
            R.drawable.history
        } else {
            R.drawable.history_show_all
        }

    /**
     * A null flag counts as not visible.
     */
    private fun isRuntimeVisible(item: ListItem): Boolean = item.runtimeVisible == true

    /**
     * Ignores case, so "apple" sorts before "Banana".
     */
    private fun compareByShortName(x: ListItem, y: ListItem): Int =
        x.shortName.compareTo(y.shortName, true)

    private fun setupRecyclerView(adapter: TransferCodeAdapter) {
        mBinding.recyclerView.setAdapter(adapter)
        mBinding.executePendingBindings()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection needs the host activity to build SelraTorModule. Every @Inject field stays
        // unset until this runs.
        activity?.let {
            SelraTorComponentFactory
                .builder()
                .setSelraTorModule(SelraTorModule(it))
                .setAppDependencies(GalraTraApplication.appComponent)
                .build()
                .injectOfflineCodeSelectionFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.code_selection_menu, menu)
        val selectItem = menu.findItem(R.id.menu_toggle)
        // The toggle appears only when the view model reports allocations for this code value.
        selectItem.isVisible = viewModel.hasAllocations(codeValue)
        selectItem.setIcon(menuIcon)
        menu.findItem(R.id.menu_back).isVisible = true
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Missing arguments become empty strings rather than null.
        codeValue = arguments?.getString("codeValue") ?: ""
        shortName = arguments?.getString("shortName") ?: ""

        (activity as SelraTorActivity).supportActionBar?.title = shortName
        (activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)

        mBinding = SearchRecyclerBinding.bind(
            inflater.inflate(R.layout.search_recycler, container, false)
        )

        // Works on a copy, so removing entries leaves the view model's list untouched.
        val allCodes = ArrayList(viewModel.getCodeItemsForType(codeValue))
            .toMutableList()
            .apply {
                // Hidden codes are only dropped once any code carries a runtime visibility flag
                if (any { it.runtimeVisible != null }) {
                    // For example, codes flagged true, null and false leave only the true one; if
                    // every flag is null, nothing is removed.
                    removeAll { !isRuntimeVisible(it) }
                }
            }

        Logger2.logger.log(
            "OfflineCodeSelectionFragment",
            "Additional codes imported and merged allCodes: " + allCodes.size
        )

        // distinctBy keeps the first code seen for each codeValue, then the sort orders the
        // survivors by short name.
        val sortedCodes = allCodes
            .distinctBy { it.codeValue }
            .toMutableList()
            .apply { sortWith { x, y -> compareByShortName(x, y) } }

        Logger2.logger.log(
            "OfflineCodeSelectionFragment",
            "Additional codes sorted: " + sortedCodes.size
        )

        adapter = TransferCodeAdapter(
            fullList = sortedCodes,
            recentList = viewModel.findAllocationCodes(codeValue),
            offlineAnalytics = offlineAnalytics,
            localizationManager = localizationManager,
            viewModel = viewModel
        )

        offlineAnalytics.logIdleDuration(allCodes.size.toLong())
        setupRecyclerView(adapter)

        val searchManager =
            requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = mBinding.searchView.apply {
            queryHint =
                localizationManager.getResourceString(
                    "AND_searchEllipsis",
                    R.string.search_ellipsis
                )
            setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
        }

        // Every keystroke and every submit re-filter the adapter. Returning false leaves
        // SearchView's default handling in place.
        queryTextListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.filter.filter(query)
                return false
            }
        }.also {
            searchView.setOnQueryTextListener(it)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        (activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_toggle -> {
                // The adapter's showRecent follows the flag, and the whole list is redrawn.
                // invalidateOptionsMenu rebuilds the menu so the icon changes with it.
                showAllCodes = !showAllCodes
                adapter.showRecent = showAllCodes
                adapter.notifyDataSetChanged()
                activity?.invalidateOptionsMenu()
            }
            R.id.menu_back -> {
                // Hands the back item to the activity's back dispatcher, as the system back button
                // would.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        searchView?.setOnQueryTextListener(queryTextListener)
        return super.onOptionsItemSelected(item)
    }

    companion object
}
