/*
 * Shows a searchable list of code sets under a custom toolbar whose title comes from the
 * "workTypeName" argument. Dependencies are injected in onAttach. onCreateView builds the binding,
 * adapter and search. onViewCreated wires the toolbar. Search text flows to
 * viewModel.filterCodeSets, and the observed filteredCodeSets feed adapter.setData. The activity's
 * action bar is hidden while this view exists and shown again in onDestroyView.
 */
package com.galratra.android.selrator.ui.worktypecodeselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.LayoutRes
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.CodeSets
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.galratra.android.toolbar.CustomToolbar
import app.databinding.ToolbarBinding
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import javax.inject.Inject
import app.localization.LocalizationManager
import logging.Logger2

@Suppress("TooManyFunctions")
class WorkTypeSelectionFragment : Fragment() {
    companion object

    @Inject
    lateinit var viewModel: OfflineTransferViewModel

    @Inject
    lateinit var localizationManager: LocalizationManager

    /**
     * This is assigned in onCreateView before setupRecyclerView and setupSearch, which both depend
     * on it.
     */
    private lateinit var mBinding: ToolbarBinding
    private lateinit var adapter: WorkTypeSelectionAdapter
    /**
     * The "workTypeName" argument defaults to empty when it or the arguments bundle is missing. It
     * becomes the toolbar title.
     */
    private var workTypeName: String = ""

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun setupRecyclerView() {
        adapter = WorkTypeSelectionAdapter()
        mBinding.recyclerView.adapter = adapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so
        // updates never reach an adapter from an earlier view.
        viewModel.filteredCodeSets.observe(viewLifecycleOwner) { updateList(it) }
    }

    private fun updateList(it: List<CodeSets>?) {
        // A null emission clears the list instead of leaving old rows on screen.
        adapter.setData(it ?: emptyList())
    }

    private fun setupSearch() {
        mBinding.searchView.queryHint = localizationManager.getResourceString(
            "AND_searchEllipsis",
            ColorIds.SEARCH_ELLIPSIS
        )
        mBinding.searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Submit and change both filter, so results update on every keystroke. Returning
                // true marks the query as handled, which stops SearchView from running its default
                // submit action.
                override fun onQueryTextSubmit(searchText: String?): Boolean {
                    searchText?.let {
                        viewModel.filterCodeSets(it)
                    }
                    return true
                }

                override fun onQueryTextChange(searchText: String?): Boolean {
                    searchText?.let {
                        viewModel.filterCodeSets(it)
                    }
                    return true
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there is no activity, injection is skipped, and the first use of viewModel or
        // localizationManager would throw because they are lateinit.
        activity?.let {
            SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(it))
                .setAppDependencies(GalraTraApplication.appComponent)
                .build().injectWorkTypeSelectionFragment(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        workTypeName = arguments?.getString("workTypeName") ?: ""
        mBinding = ToolbarBinding.bind(
            inflater.inflate(
                LayoutRes.WORK_TYPE_SELECTION,
                container,
                false
            )
        )
        // Lets the data-binding layout observe LiveData for only as long as this view exists.
        mBinding.lifecycleOwner = viewLifecycleOwner
        setupRecyclerView()
        setupSearch()
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This undoes the hide in onViewCreated, so other screens in SelraTorActivity get their
        // action bar back.
        val supportActionBar = (activity as? SelraTorActivity)?.supportActionBar
        supportActionBar?.show()
    }

    override fun onViewCreated(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(rootView, savedInstanceState)
        val customToolbar = rootView.findViewById<CustomToolbar>(ViewIds.TOOLBAR)

        // A missing toolbar is only logged. The action bar below is still hidden, so the screen
        // can end up without a title or back button.
        if (customToolbar != null) {
            customToolbar.setupWithViewModel(viewLifecycleOwner, ViewModelProvider(this))
            val backButton = customToolbar.findViewById<ImageView>(ViewIds.BACK_BUTTON)
            backButton.setOnClickListener { onBackClicked(it) }
            customToolbar.title = workTypeName
        } else {
            Logger2.logger.log("WorkTypeSelectionFragment", "CustomToolbar not found in the layout")
        }

        val supportActionBar = (activity as? SelraTorActivity)?.supportActionBar
        supportActionBar?.hide()
    }
}
