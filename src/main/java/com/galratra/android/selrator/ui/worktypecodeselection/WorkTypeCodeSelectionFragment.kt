/*
 * Lists the active codes of one work type's code set in a searchable RecyclerView and lets the
 * user leave through a close menu action. onAttach injects the view model, analytics and
 * localization dependencies. onCreateView then reads the "workTypeName" argument, finds the code
 * set with that title in viewModel.workTypes, drops inactive items and hands the rest to a
 * WorkTypeCodeAdapter. Search text goes to the adapter's filter on every change and on submit. The
 * action bar title and up arrow are set while the view exists, and the up arrow is restored in
 * onDestroyView.
 */
package com.galratra.android.selrator.ui.worktypecodeselection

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
import app.analytics.AnalyticsManager
import app.analytics.clock.OfflineTimeTracker
import app.databinding.SearchRecyclerBinding
import app.localization.LocalizationManager
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.StringIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.CodeSetViewItem
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import javax.inject.Inject

class WorkTypeCodeSelectionFragment : Fragment() {

	private lateinit var mBinding: SearchRecyclerBinding
	@Inject
	lateinit var viewModel: OfflineTransferViewModel
	@Inject
	lateinit var selraTorManager: PunchManager
	private lateinit var adapter: WorkTypeCodeAdapter
	@Inject
	lateinit var preferences: AnalyticsManager
	@Inject
	lateinit var offlineAnalytics: OfflineTimeTracker
	@Inject
	lateinit var localizationManager: LocalizationManager
	private var queryListener: SearchView.OnQueryTextListener? = null

	/**
	 * Title used both for the action bar and to look up the code set; it is empty when no argument
	 * was passed.
	 */
	private var workTypeName: String = ""

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Injection happens only when the fragment has a host activity. The @Inject lateinit
		// fields are read in onCreateView, so they must be set by then.
		activity?.let {
			SelraTorComponentFactory
				.builder()
				.setSelraTorModule(SelraTorModule(it))
				.setAppDependencies(GalraTraApplication.appComponent)
				.build()
				.injectWorkTypeCodeSelectionFragment(this)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(StringIds.code_selection_menu, menu)
		// The inflated menu holds both actions, but this screen offers only close.
		menu.findItem(ViewIds.action_confirm).isVisible = false
		menu.findItem(ViewIds.action_close).isVisible = true
		super.onCreateOptionsMenu(menu, inflater)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		// Both casts below require the host activity to be a SelraTorActivity. The up arrow is
		// hidden here and put back in onDestroyView.
		workTypeName = arguments?.getString("workTypeName") ?: ""
		(activity as SelraTorActivity).supportActionBar?.setTitle(workTypeName)
		(activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
		val view = inflater.inflate(LayoutIds.search_recycler, container, false)
		mBinding = SearchRecyclerBinding.bind(view)

		viewModel.workTypes?.let { workType ->
			workType.findCodeSetWithTitle(workTypeName)?.let { codeSet ->
				val rawList: ArrayList<CodeSetViewItem> = ArrayList(
					codeSet.codeSetViewItemList.filterNot { it.inactiveIndicator },
				)
				// The same rawList is passed for both list parameters.
				adapter = WorkTypeCodeAdapter(
					codeSet,
					rawList,
					rawList,
					offlineAnalytics,
					viewModel,
				)
			}
		}

		// adapter is assigned only when workTypes contains a code set with this title. Otherwise
		// the list stays empty.
		if (::adapter.isInitialized) bindAdapter(adapter)

		val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
		val searchView = mBinding.searchView

		searchView.setSearchableInfo((searchManager.getSearchableInfo(requireActivity().componentName)))
		searchView.queryHint = localizationManager.getResourceString("AND_searchEllipsis", ColorIds.search_ellipsis)

		queryListener = object : SearchView.OnQueryTextListener {
			override fun onQueryTextChange(newText: String): Boolean {
				// Guarded because the adapter stays unassigned when no code set matched. Returning
				// false leaves SearchView's default handling in place.
				if (::adapter.isInitialized) adapter.filter.filter(newText)
				return false
			}

			override fun onQueryTextSubmit(query: String): Boolean {
				// Submitting filters the same way as typing, and returning false lets SearchView
				// perform its default submit action.
				if (::adapter.isInitialized) adapter.filter.filter(query)
				return false
			}
		}
		searchView.setOnQueryTextListener(queryListener)

		return mBinding.root
	}

	private fun bindAdapter(adapter: WorkTypeCodeAdapter) {
		mBinding.recyclerView.adapter = adapter
		mBinding.executePendingBindings()
	}

	override fun onDestroyView() {
		(activity as SelraTorActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
		super.onDestroyView()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == ViewIds.action_close) {
			// Close acts as a back press through the activity's dispatcher, and the call still
			// falls through to super.
			activity?.onBackPressedDispatcher?.let { dispatcher ->
				dispatcher.onBackPressed()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	companion object
}
