/*
 * Lets the user build a selection path of business-structure items, pick a job, and continue to an
 * offline transfer screen. onAttach injects the view model, onCreateView binds it to the layout,
 * and onViewCreated reads the navigation arguments, initializes the view model and sets up three
 * lists: items to choose from, the current selection path, and jobs. View-model LiveData drives
 * view visibility and enabled state. Clicks go back to the view model, and back press resets the
 * view model before popping.
 */
package com.galratra.android.selrator.ui.businessstructures

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.SelraTorActivity
import app.databinding.PunchBusinessStructureBinding
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import app.localization.LocalizationManager
import app.deeplink.ColorHexFormatter
import javax.inject.Inject

class BusinessStructuresFragment : Fragment() {

   private lateinit var binding: PunchBusinessStructureBinding

   @Inject
   lateinit var localizationManager: LocalizationManager
   @Inject
   lateinit var viewModel: BusinessStructuresViewModel

   override fun onAttach(context: Context) {
      super.onAttach(context)
      // The module needs the host activity, so injection only runs when one is attached; both
      // injected fields must be set here before onCreateView reads viewModel.
      activity?.let {
         SelraTorComponentFactory
            .builder()
            .setSelraTorModule(SelraTorModule(it))
            .setAppDependencies(GalraTraApplication.appComponent())
            .build()
            .injectBusinessStructuresFragment(this)
      }
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      binding = PunchBusinessStructureBinding.inflate(inflater, container, false)
      binding.setBusinessStructure(viewModel)
      // Ties the layout's LiveData bindings to the view lifecycle so they update while the view is
      // shown and stop when it is destroyed.
      binding.lifecycleOwner = viewLifecycleOwner
      return binding.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // categoryIndex is null only when there is no arguments bundle; with a bundle but no key,
      // getInt returns 0.
      val categoryIndex = arguments?.getInt("actionIndexForBusinessStructures")
      val isAdvanced = arguments?.getBoolean("isAdvancedClockPunch") ?: false
      val title = arguments?.getString("businessStructures") ?: ""
      val resetNavigation = arguments?.getBoolean("fromTransfer") ?: false

      (activity as? SelraTorActivity)?.supportActionBar?.let {
         it.title = title
      }

      // Reset has to run before initialize so that a screen opened from a transfer starts from a
      // fresh state rather than the previous selection.
      if (resetNavigation) {
         viewModel.reset()
      }

      viewModel.initialize(categoryIndex, isAdvanced)

      // Registered against viewLifecycleOwner, so the callback is dropped when the view is
      // destroyed and is not added twice on recreation.
      requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
         handleBackPressed(this)
      }

      val dropdownAdapter = BusinessStructuresAdapter {
         selectBusinessStructure(it)
      }
      binding.historyList.layoutManager = LinearLayoutManager(requireContext())
      binding.historyList.adapter = dropdownAdapter

      // historyList visibility is also written by the expanded and child-items observers, so
      // whichever of the three emits last decides whether it shows.
      viewModel.loading.observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ setHeaderVisible(it)
      }

      val selectedAdapter = RemovableListAdapter {
         onItemClicked(it)
      }
      binding.summaryList.layoutManager = LinearLayoutManager(requireContext())
      binding.summaryList.adapter = selectedAdapter

      val jobsAdapter = ListItemSelectAdapter {
         onJobSelected(it)
      }
      binding.list.layoutManager = LinearLayoutManager(requireContext())
      binding.list.adapter = jobsAdapter

      // A true value clears the job radio selection; false leaves it untouched.
      viewModel.emptyStateVisible.observe(viewLifecycleOwner) {
         clearRadioSelection(jobsAdapter, it)
      }

      binding.title.setOnClickListener {
         onConfirmClick(it)
      }
      binding.actionButton.setOnClickListener {
         onContinueClick(it)
      }

      viewModel.getChildItems().observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ updateDropdown(dropdownAdapter, it)
      }

      viewModel.getSelectionPath().observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ submitSelectedItems(selectedAdapter, it)
      }

      viewModel.getJobItems().observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ updateRadioButtons(jobsAdapter, it)
      }

      viewModel.expanded.observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ updateExpandIcon(it)
      }

      viewModel.sheetVisible.observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ setConfirmEnabled(it)
      }

      viewModel.getRefreshing().observe(viewLifecycleOwner) {
         BusinessStructuresFragment@ setFooterVisible(it)
      }
   }

   /**
    * Navigation happens only when a job is selected and the selection path has a last item;
    * otherwise the click does nothing.
    */
   private fun onContinueClick(view: View) {
      val selectedJob = viewModel.selectedJob.value
      val currentItem = viewModel.getSelectionPath().value?.lastOrNull()
      selectedJob?.let {
         currentItem?.let {
            val action = BusinessStructuresFragmentDirections.toOfflineTransfer()
            Navigation.findNavController(view).navigate(action)
         }
      }
   }

   private fun onConfirmClick(view: View) {
      viewModel.toggleExpanded()
   }

   private fun onJobSelected(item: ListItem) {
      viewModel.selectJob(item)
   }

   private fun onItemClicked(item: ListItem) {
      viewModel.navigateBack(item)
   }

   private fun selectBusinessStructure(structure: ListItem) {
      viewModel.selectItem(structure)
   }

   /**
    * Clears the view model's selection before leaving so it does not carry over to the next visit.
    */
   private fun handleBackPressed(callback: OnBackPressedCallback) {
      viewModel.reset()
      NavHostFragment.findNavController(this).popBackStack()
   }

   private fun buildJobsLabel(): SpannableStringBuilder {
      val format = getString(R.string.business_structures_jobs_label)
      val jobs = localizationManager.getResourceString("AND_businessStructuresJobs", R.string.business_structures_jobs)
      val raw = String.format(format, jobs)
      val label = SpannableStringBuilder(raw)
      // The offset counts from the start of raw, so it matches the end of the jobs word only when
      // the format puts that word first. For example, with jobs of 4 characters and raw of 10,
      // characters 4 to 9 are coloured.
      val offset = jobs.length

      // Colour the text that follows the length of the localized jobs word
      if (raw.length > offset) {
         // The colour resource is turned into a hex string and parsed back into an int for the
         // span.
         label.setSpan(ForegroundColorSpan(Color.parseColor(ColorHexFormatter.toHexString(resources.getColor(
            R.color.jobs_label_highlight, null)))), offset, raw.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return label
   }

   private fun updateExpandIcon(expanded: Boolean) {
      binding.historyList.visibility = if (expanded) View.VISIBLE else View.GONE
      val icon = if (expanded) R.drawable.arrow_up else R.drawable.arrow_down
      binding.title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
   }

   private fun setHeaderVisible(visible: Boolean) {
      binding.historyList.visibility = if (visible) View.VISIBLE else View.GONE
   }

   private fun setFooterVisible(visible: Boolean) {
      binding.progress.visibility = if (visible) View.VISIBLE else View.GONE
   }

   private fun setConfirmEnabled(enabled: Boolean) {
      binding.actionButton.isEnabled = enabled
   }

   private fun updateDropdown(adapter: BusinessStructuresAdapter, items: List<ListItem>?) {
      // A null list and an empty list both hide the title and history list, and the adapter is
      // then given an empty list.
      val isLoading = items == null || items.isEmpty()
      binding.title.visibility = if (isLoading) View.GONE else View.VISIBLE
      binding.historyList.visibility = if (isLoading) View.GONE else View.VISIBLE
      adapter.submitList(items ?: emptyList())
   }

   private fun submitSelectedItems(adapter: RemovableListAdapter, items: List<ListItem>) {
      adapter.submitList(items)
   }

   private fun updateRadioButtons(adapter: ListItemSelectAdapter, items: List<ListItem>?) {
      // Unlike updateDropdown, a null list counts as not loading, so the status label and job list
      // stay visible; only an empty list hides them and blanks the label.
      val isLoading = items?.isEmpty() == true
      binding.status.visibility = if (isLoading) View.GONE else View.VISIBLE
      binding.status.text = if (isLoading) "" else buildJobsLabel()
      binding.list.visibility = if (isLoading) View.GONE else View.VISIBLE
      adapter.submitList(items ?: emptyList())
   }

   private fun clearRadioSelection(adapter: ListItemSelectAdapter, isEmpty: Boolean) {
      if (isEmpty) {
         adapter.clearSelection()
      }
   }

   companion object
}
