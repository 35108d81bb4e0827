/*
 * Shows a searchable list of code items from the code set whose title comes from the
 * "entryOverrideTypeName" argument. Dependencies are injected in onAttach, and onCreateView needs
 * them to build the adapter and the search hint. Each text change or submit in the SearchView is
 * passed to the adapter's filter. While this screen is shown, the action bar shows the title and
 * its up arrow is turned off; onDestroyView turns the arrow back on.
 */
package com.galratra.android.selrator.ui.workforcemanagercodeselection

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
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import app.databinding.SearchRecyclerBinding
import app.localization.LocalizationManager

class WorkForceManagerCodeSelectionFragment : Fragment() {

    lateinit var viewModel: OfflineTransferViewModel
    private lateinit var binding: SearchRecyclerBinding
    private lateinit var adapter: CodeSelectionAdapter
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    lateinit var selraTorDependencies: PunchManager
    lateinit var localizationManager: LocalizationManager
    /**
     * Serves as both the action bar title and the key used to look up the code set; it is empty
     * when the argument is missing.
     */
    private var entryOverrideTypeName = ""

    /**
     * Injection needs the host activity for SelraTorModule. The lateinit fields read in
     * onCreateView are expected to be set by this point.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activityContext = activity
        if (activityContext != null) {
            SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(activityContext))
                .setAppDependencies(GalraTraApplication.appComponent())
                .build()
                .injectWorkForceManagerCodeSelectionFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        // The shared search menu is reused, with its save action hidden and its home item shown.
        menu.findItem(R.id.action_save).isVisible = false
        menu.findItem(R.id.home).isVisible = true
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> {
                // The home menu item acts like the back button, and the super result is still
                // returned.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        entryOverrideTypeName = arguments?.getString("entryOverrideTypeName") ?: ""
        (activity as SelraTorActivity).supportActionBar?.title = entryOverrideTypeName
        (activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        binding = SearchRecyclerBinding.bind(
            inflater.inflate(
                R.layout.search_recycler,
                container,
                false
            )
        )
        // When the code type is null or has no set with this title, the adapter starts with empty
        // lists and searching finds nothing.
        val entryOverrideCodeType = viewModel.entryOverrideCodeType
        // adapter is lateinit and read right after this block, so it gets empty lists when no code
        // set with this title exists.
        entryOverrideCodeType?.findCodeSetWithTitle(entryOverrideTypeName)?.let { codeListSet ->
            val items = ArrayList(codeListSet.codeListItems)
            adapter = CodeSelectionAdapter(items, items)
        } ?: run {
            adapter = CodeSelectionAdapter(ArrayList(), ArrayList())
        }
        attachAdapter(adapter)
        val searchManager = requireActivity().getSystemService(
            Context.SEARCH_SERVICE
        ) as SearchManager
        val searchView = binding.searchView
        // Search configuration is taken from the host activity's component, not from this
        // fragment.
        val searchableInfo = searchManager.getSearchableInfo(requireActivity().componentName)
        searchView.setSearchableInfo(searchableInfo)
        searchView.queryHint = localizationManager.getResourceString("AND_searchEllipsis", R.string.search_ellipsis)
        // Both callbacks only filter the list; returning false lets the SearchView carry out its
        // default handling as well.
        queryTextListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.filter.filter(query)
                return false
            }
        }
        searchView.setOnQueryTextListener(queryTextListener)

        return binding.root
    }

    /**
     * executePendingBindings applies the binding at once, before the search view is set up.
     */
    private fun attachAdapter(adapter: CodeSelectionAdapter) {
        binding.recyclerView.adapter = adapter
        binding.executePendingBindings()
    }

    /**
     * Turns the up arrow back on for the next screen, reversing what onCreateView turned off.
     */
    override fun onDestroyView() {
        (activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        super.onDestroyView()
    }

    companion object
}
