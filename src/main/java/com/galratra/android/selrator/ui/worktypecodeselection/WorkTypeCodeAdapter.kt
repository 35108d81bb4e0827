/*
 * Shows a list of code-set items in a RecyclerView and navigates to the offline transfer screen,
 * passing the tapped item's code as selectedCodeId. The adapter keeps two lists: currentList, the
 * base chosen by showingRecent (recent or full), and displayedList, the rows actually shown. The
 * filter searches currentList, then publishResults replaces displayedList and records the query.
 * Setting showingRecent resets both lists, which drops any active filter.
 */
package com.galratra.android.selrator.ui.worktypecodeselection

import app.analytics.clock.OfflineTimeTracker
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.ColorResourceIds
import com.galratra.android.LayoutRes
import com.galratra.android.selrator.model.CodeSetViewItem
import com.galratra.android.selrator.model.CodeSets
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import app.databinding.OfflineTransferActionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale

class WorkTypeCodeAdapter(
    private val codeSets: CodeSets,
    private val fullList: ArrayList<CodeSetViewItem>,
    private val recentList: ArrayList<CodeSetViewItem>,
    private val offlineAnalytics: OfflineTimeTracker,
    private val viewModel: OfflineTransferViewModel

) : RecyclerView.Adapter<WorkTypeCodeAdapter.CodeSetViewHolder>(), Filterable {
    /**
     * Setting this, even to its current value, replaces both lists and redraws every row. A later
     * filter must run again to narrow the new base.
     */
    var showingRecent: Boolean = false
        set(value) {
            field = value
            currentList = if (value) {
                recentList
            } else {
                fullList
            }
            displayedList = currentList
            notifyDataSetChanged()
        }

    /**
     * Only the showingRecent setter assigns this, so the filter always works from the full or
     * recent list, never from an already filtered one.
     */
    var currentList: List<CodeSetViewItem> = ArrayList()
        private set
    /**
     * getItemCount and bindCodeSet both read this list, so the row count and positions always
     * refer to the same list.
     */
    var displayedList: List<CodeSetViewItem> = ArrayList()
    var searchQuery: CharSequence = ""

    /**
     * SupervisorJob keeps one failed navigation job from cancelling the scope, so later clicks can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * The property initializer sets the field without running the setter, so this call is what
     * makes both lists start as fullList instead of the empty placeholders.
     */
    init {
        showingRecent = false
    }

    class CodeSetViewHolder(private val binding: OfflineTransferActionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * These capture the row's layout defaults when the holder is created, so a recycled row
         * that was bound as selected can be restored when it is rebound as unselected.
         */
        private val defaultTextColors = binding.labelText.textColors
        private val defaultTypeface = binding.labelText.typeface
        private val defaultIconVisibility = binding.iconView.visibility

        fun bind(
            codeSet: CodeSetViewItem,
            viewModel: OfflineTransferViewModel,
            clickListener: View.OnClickListener,
            searchQuery: CharSequence
        ) {
            // Both branches set colour, typeface and icon visibility, because a reused holder
            // keeps whatever the previous item left on it.
            if (codeSet.selected) {
                binding.labelText.setTextColor(
                    binding.root.resources.getColor(
                        ColorResourceIds.SELECTED_TEXT,
                        null
                    )
                )
                binding.labelText.typeface = Typeface.DEFAULT_BOLD
                binding.iconView.visibility = View.VISIBLE
            } else {
                binding.labelText.setTextColor(defaultTextColors)
                binding.labelText.typeface = defaultTypeface
                binding.iconView.visibility = defaultIconVisibility
            }

            binding.setClickListener(clickListener)

            val label = codeSet.name
            binding.labelText.text = label
            // Applies the new click listener binding right away instead of on the next frame, so a
            // rebound row never keeps the previous item's listener.
            binding.executePendingBindings()
        }
    }

    private fun onItemClicked(
        view: View,
        dest: WorkTypeCodeSelectionFragmentDirections.ActionWorkTypeCodeSelectionToOfflineTransferScreen,
        clickedView: View
    ) {
        scope.launch(Dispatchers.Main) {
            Navigation.findNavController(view).navigate(dest)
        }
    }

    private fun createClickListener(
        view: View,
        item: CodeSetViewItem
    ): View.OnClickListener {
        // A new destination and listener are built on each bind, each carrying the code of the
        // item at that moment.
        val dest = WorkTypeCodeSelectionFragmentDirections.toOfflineTransferScreen()
        dest.selectedCodeId = item.code

        return View.OnClickListener { onItemClicked(view, dest, it) }
    }

    fun bindCodeSet(holder: CodeSetViewHolder, position: Int) {
        val codeSet = displayedList[position]
        // Stores the bound item on the row view so code holding only the view can reach its item.
        holder.itemView.tag = codeSet

        val clickListener = createClickListener(holder.itemView, codeSet)
        holder.bind(codeSet, viewModel, clickListener, searchQuery)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeSetViewHolder {
        val binding = DataBindingUtil.inflate<OfflineTransferActionBinding>(
            LayoutInflater.from(parent.context),
            LayoutRes.OFFLINE_TRANSFER_ACTION,
            parent,
            false
        )
        return CodeSetViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CodeSetViewHolder, position: Int) {
        bindCodeSet(holder, position)
    }

    override fun getItemCount() = displayedList.size

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * The name is matched case-insensitively with Locale.ROOT, but the code is matched
             * case-sensitively against the raw query. For example, "ab" matches the name "LAB
             * Work" and the code "xab1", but not the code "XAB1". An empty query returns
             * currentList unchanged.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filtered = if (charString.isEmpty()) {
                    currentList
                } else {
                    val filteredList = currentList.filter {
                        it.name.lowercase(Locale.ROOT)
                            .contains(charString.lowercase(Locale.ROOT)) ||
                            it.code.contains(charSequence)
                    }
                    filteredList
                }

                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                searchQuery = charSequence
                // If showingRecent changes later, displayedList is reset but searchQuery still
                // holds this text.
                displayedList = filterResults.values as List<CodeSetViewItem>
                notifyDataSetChanged()
            }
        }
    }

    companion object
}
