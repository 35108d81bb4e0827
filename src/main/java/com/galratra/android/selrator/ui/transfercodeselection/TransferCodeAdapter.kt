/*
 * Shows transfer code items in a list that can switch between a full and a recent list, be
 * filtered by code value, and highlight search matches, and it navigates to a selection result
 * when a row is tapped. The showRecent setter loads the chosen list into both baseList and
 * visibleItems. The filter then narrows baseList into visibleItems and records the query in
 * searchQuery. Each bind hands the item, the shared OfflineTransferViewModel, a fresh click
 * listener and the current query to the view holder, which builds a new AllocationViewModel for
 * the row. Switching lists resets visibleItems to the unfiltered list but leaves searchQuery as it
 * was.
 */
package com.galratra.android.selrator.ui.transfercodeselection

import app.analytics.clock.OfflineTimeTracker
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.viewmodel.AllocationViewModel
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import app.databinding.OfflineTransferBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.localization.LocalizationManager

class TransferCodeAdapter(
    private val fullList: List<ListItem>,
    private val recentList: List<ListItem>,
    private val offlineAnalytics: OfflineTimeTracker,
    private val localizationManager: LocalizationManager,
    private val viewModel: OfflineTransferViewModel
) :
    RecyclerView.Adapter<TransferCodeAdapter.TransferCodeViewHolder>(), Filterable {

    /**
     * Written only in publishResults, so row highlighting and the logged query length always match
     * the most recently published filter.
     */
    var searchQuery: CharSequence = ""
    /**
     * Uses a SupervisorJob, so a failing navigation coroutine does not cancel the scope for later
     * taps.
     */
    private val coroutineScope = CoroutineScope(
        Dispatchers.Main + SupervisorJob()
    )
    /**
     * Any assignment, even to the current value, replaces both lists and drops any filtered
     * result.
     */
    var showRecent: Boolean = false
        set(value) {
            field = value
            val list = if (value) recentList else fullList
            baseList = list
            visibleItems = list
            notifyDataSetChanged()
        }

    var baseList: List<ListItem> = ArrayList()
    var visibleItems: List<ListItem> = ArrayList()

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this must stay below
     * baseList and visibleItems; placed above them, their empty ArrayList initializers would
     * overwrite the lists the setter just assigned.
     */
    init {
        showRecent = false
    }

    override fun onBindViewHolder(holder: TransferCodeViewHolder, position: Int) =
        bindItem(holder, position)

    /**
     * The action is built each time a row is bound; the query-length log happens when it is tapped.
     */
    private fun createClickListener(view: View, item: ListItem): View.OnClickListener {
        val action = OfflineCodeSelectionFragmentDirections.actionItemSelected().apply {
            // Falls back to parentKey when the item has no foreignKey.
            selectedTypeCode = item.foreignKey ?: item.parentKey
            selectedCodeItem = item.codeValue
            selectedShortName = item.shortName
            parentKey = item.parentKey
        }
        return View.OnClickListener {
            // Reads searchQuery when the row is tapped, not when it was bound, so it logs the
            // query showing at tap time.
            offlineAnalytics.logSearchQueryLength(searchQuery.length)
            coroutineScope.launch(Dispatchers.Main) {
                Navigation.findNavController(view).navigate(action)
            }
        }
    }

    class TransferCodeViewHolder(
        private val binding: OfflineTransferBinding,
        private val homeString: String
    ) :
        RecyclerView.ViewHolder(binding.root) {
        private var itemViewModel: AllocationViewModel? = null
        /**
         * Captures the layout's original colour and typeface so bind can undo the bold highlight
         * on a recycled row.
         */
        private val defaultTitleColors = binding.titleView.textColors
        private val defaultTitleTypeface = binding.titleView.typeface

        /**
         * Case-insensitive search for the first occurrence only: for "Day Shift" and "shift",
         * indexOf gives 4 and end is 9, so only "Shift" gets the yellow background; with no match
         * the text is returned unstyled.
         */
        private fun highlightMatch(allocationName: String, search: CharSequence): Spannable {
            val query = search.toString().lowercase()
            val fullName = allocationName.lowercase()
            val start = fullName.indexOf(query)
            val end = start + query.length

            val spannable = Spannable.Factory.getInstance().newSpannable(allocationName)
            if (start >= 0) {
                spannable.setSpan(
                    BackgroundColorSpan(Color.YELLOW),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannable
        }

        fun bind(
            allocation: ListItem,
            viewModel: OfflineTransferViewModel,
            listener: View.OnClickListener,
            search: CharSequence
        ) {
            // A new view model is made on every bind, so no row state survives recycling except
            // through the binding.
            val vm = AllocationViewModel(LaborAllocation(allocationCode = allocation), null, null, viewModel)
            // The reset must come before the loop, because the loop only ever turns highlighting
            // on.
            binding.titleView.setTextColor(defaultTitleColors)
            binding.titleView.setTypeface(defaultTitleTypeface)
            // A row counts as already allocated only when both codeValue and shortName match;
            // several matches simply apply the same styling again.
            viewModel.laborAllocations.forEach {
                if (
                    allocation.codeValue == it.allocationCode.codeValue &&
                    allocation.shortName == it.allocationCode.shortName
                ) {
                    vm.highlighted = true
                    binding.titleView.setTextColor(binding.root.resources.getColor(R.color.transfer_label_color, null))
                    binding.titleView.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }

            vm.descriptionSpannable = highlightMatch(allocation.shortName, search)
            vm.codeSpannable = highlightMatch(allocation.codeValue, search)
            vm.shortName = allocation.shortName
            // transferable is set only when parentKey is non-null; otherwise it keeps the view
            // model's own value.
            allocation.parentKey?.let { pKey ->
                vm.transferable = viewModel.isHomeAllocation(
                    typeCodeCodeValue = pKey,
                    codeValue = allocation.codeValue
                )
            }

            // Joins description and code, and then the home label, e.g. "Day Shift - DS1 - Home";
            // each part keeps its own highlight span.
            if (vm.codeSpannable.isNotEmpty()) {
                vm.descriptionSpannable =
                    SpannableStringBuilder(vm.descriptionSpannable).append(" - ").append(vm.codeSpannable)
            }

            if (vm.transferable) {
                vm.descriptionSpannable =
                    SpannableStringBuilder(vm.descriptionSpannable).append(" - ").append(homeString)
            }
            // executePendingBindings applies the new values at once, so a recycled row does not
            // briefly show the previous item.
            binding.apply {
                setViewModel(vm)
                setClickListener(listener)
                setSelected(false)
                itemViewModel = vm
                executePendingBindings()
            }
        }
    }

    private fun bindItem(holder: TransferCodeViewHolder, position: Int) {
        val item = visibleItems[position]
        holder.let {
            // The tag stores the bound item on the row view, and the listener is rebuilt with this
            // item on every bind.
            it.itemView.tag = item
            val listener = createClickListener(it.itemView, item)
            it.bind(item, viewModel, listener, searchQuery)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferCodeViewHolder {
        // The localized label is looked up once for each created holder and then reused by all of
        // its binds.
        val homeString = localizationManager.getResourceString("AND_home", R.string.home)
        val binding = DataBindingUtil.inflate<OfflineTransferBinding>(
            LayoutInflater.from(parent.context),
            R.layout.offline_transfer_code_selection_item,
            parent,
            false
        )
        return TransferCodeViewHolder(binding, homeString)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching checks only codeValue, even though both the description and the code are
             * highlighted. For example, "ds" matches "DS1" through the lowercase comparison. An
             * empty query returns baseList itself, not a copy.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val results = if (charString.isEmpty()) baseList else {
                    val filteredList = ArrayList<ListItem>()
                    for (row in baseList) {
                        if (row.codeValue.lowercase().contains(charString.lowercase())
                            ||
                            row.codeValue.contains(charSequence)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = results

                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                searchQuery = charSequence
                // Replaces visibleItems but not baseList, so later queries always filter the full
                // unfiltered list.
                visibleItems = filterResults.values as ArrayList<ListItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    companion object
}
