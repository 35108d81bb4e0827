/*
 * Lets the user pick one ListItem from a searchable radio list and hands the choice back through
 * the shared CommentsViewModel. onAttach builds the component and injects the localization and
 * comments view models. onCreateView then wires the search box, the adapter and its observer, and
 * finally passes the argument items to the activity-scoped FilterListViewModel. Each filteredItems
 * emission replaces the adapter's rows. A tap records the item and navigates up. The activity's
 * action bar is hidden in onViewCreated and shown again in onDestroyView.
 */
package com.galratra.android.selrator.ui.filterselection

import com.galratra.android.selrator.ui.businessstructures.ListItemSelectAdapter as FilterListAdapter
import filterlist.FilterListViewModel
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ToolbarSearchBinding
import app.localization.LocalizationManager
import logging.Logger2
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.CommentsViewModel
import com.galratra.android.toolbar.CustomToolbar
import javax.inject.Inject

class FilterListFragment : Fragment() {
    companion object

    /**
     * Filled in onAttach, which runs before onCreateView reads it.
     */
    @Inject
    lateinit var localizationManager: LocalizationManager

    @Inject
    lateinit var commentsViewModel: CommentsViewModel

    /**
     * Both are set in onCreateView before any setup step uses them.
     */
    private lateinit var binding: ToolbarSearchBinding
    private lateinit var viewModel: FilterListViewModel

    /**
     * Reads the Parcelable array stored under "listItems" and passes it as a list to
     * viewModel.setItems.
     */
    private fun loadArgumentItems() {
        val array = arguments?.getParcelableArray("listItems")
        val items = array?.toList() as List<ListItem>
        viewModel.setItems(items)
    }

    private fun setupRecyclerView() {
        val adapter = FilterListAdapter { selectedListItem ->
            onItemSelected(selectedListItem)
        }

        // Preselects the current choice when there is one. Otherwise it uses a new ListItem() so
        // selectedItem is never null.
        val item = commentsViewModel.selectedItem.value
        if (item != null) {
            adapter.selectedItem = item
        } else {
            adapter.selectedItem = ListItem()
        }

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter

        // The observer is tied to the view lifecycle, so it stops after onDestroyView.
        viewModel.filteredItems.observe(viewLifecycleOwner) {
            submitAdapterList(adapter, it)
        }
    }

    /**
     * The result goes back through the shared CommentsViewModel, not through a navigation result.
     */
    private fun onItemSelected(selectedListItem: ListItem) {
        commentsViewModel.selectItem(selectedListItem)
        findNavController().navigateUp()
    }

    private fun submitAdapterList(adapter: FilterListAdapter, list: List<ListItem>) {
        adapter.submitList(list)
    }

    private fun setupSearch() {
        binding.searchView.queryHint = localizationManager.getResourceString(
            "AND_searchEllipsis",
            ColorIds.search_ellipsis
        )
        // Both submitted and typed text go to viewModel.search, so the list filters while the user
        // types. Null text is ignored. Returning true marks the event as handled, so SearchView
        // runs no default action on submit.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let {
                    viewModel.search(it)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    viewModel.search(it)
                }
                return true
            }
        })
    }

    /**
     * Goes through the dispatcher so any registered back callbacks run, just as with the system
     * back key.
     */
    private fun onBackClick(view: View) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there is no activity, no injection happens.
        activity?.run {
            SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(this))
                .setAppDependencies(GalraTraApplication.appComponent())
                .build().injectFilterListFragment(this@FilterListFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ToolbarSearchBinding.inflate(inflater, container, false)
        // Scoped to the activity, so this view model is shared with other fragments of the same
        // activity and outlives this fragment.
        viewModel = ViewModelProvider(requireActivity())[FilterListViewModel::class.java]

        // The adapter and its observer are set up before loadArgumentItems passes the items on.
        setupSearch()
        setupRecyclerView()
        loadArgumentItems()

        return binding.root
    }

    /**
     * Shows the action bar that onViewCreated hid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? SelraTorActivity)?.supportActionBar?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar may be missing from the layout. In that case the fragment only logs it and
        // still hides the action bar.
        val toolbar = view.findViewById<CustomToolbar>(ViewIds.toolbar)
        if (toolbar != null) {
            toolbar.setupWithViewModel(viewLifecycleOwner, ViewModelProvider(this))
            toolbar.findViewById<ImageView>(ViewIds.back_button).setOnClickListener { onBackClick(it) }

            toolbar.setTitle("Comments")
            toolbar.setTitleGravity(Gravity.START)
        } else {
            Logger2.logger.log(
                "FilterListFragment",
                "CustomToolbar not found in the layout"
            )
        }

        (activity as? SelraTorActivity)?.supportActionBar?.hide()
    }
}
