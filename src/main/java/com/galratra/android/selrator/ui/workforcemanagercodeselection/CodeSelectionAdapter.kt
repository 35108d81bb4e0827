/*
 * Shows a RecyclerView list of ListItem code entries drawn from either a recent list or a full
 * list, narrows it by a text query and navigates to the offline transfer screen when a row is
 * tapped. setShowRecent picks the source into baseItems and resets displayedItems to it. The
 * Filter then replaces displayedItems with the rows of baseItems whose codeValue contains the
 * query. bindItem pairs each displayed row with a holder and a click listener that carries the
 * row's codeValue as a navigation argument.
 */
package com.galratra.android.selrator.ui.workforcemanagercodeselection

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractImageTextBinding
import com.galratra.android.ColorResourceIds
import com.galratra.android.LayoutIds
import com.galratra.android.selrator.model.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale

class CodeSelectionAdapter(
    entryOverrideRecentList: ArrayList<ListItem>,
    entryOverrideFullList: ArrayList<ListItem>
) : RecyclerView.Adapter<CodeSelectionAdapter.CodeViewHolder>(), Filterable {

    /**
     * Remembers which source list is active; only setShowRecent writes it.
     */
    private var showRecent = false

    private val recentItems = entryOverrideRecentList
    private val allItems = entryOverrideFullList
    /**
     * What the RecyclerView shows, and getItemCount follows its size; it is either baseItems
     * itself or a filtered list built from it.
     */
    var displayedItems: List<ListItem> = ArrayList()
    private var _baseItems: List<ListItem> = ArrayList()
    /**
     * The unfiltered source the Filter searches. Only setShowRecent changes it, so a new query
     * always starts from the whole recent or full list, not from the previous result.
     */
    var baseItems: List<ListItem>
        get() = _baseItems
        private set(value) {
            _baseItems = value
        }
    /**
     * Last query handed to the Filter; it is passed to every bind.
     */
    var searchQuery: CharSequence = ""
    /**
     * Main-thread scope with a SupervisorJob, so one failed navigation launch does not cancel the
     * scope for later taps.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // Starts on the full list so rows show before any source is chosen.
        setShowRecent(false)
    }

    fun bindItem(holder: CodeViewHolder, position: Int) {
        // Skips binding for a position past the end, for example when displayedItems has just been
        // replaced by a shorter filter result.
        if (position < displayedItems.size) {
            val databaseEntry = displayedItems[position]
            // The tag holds the row, so code holding only the view can read the entry.
            holder.itemView.tag = databaseEntry
            holder.bind(
                databaseEntry,
                createClickListener(holder.itemView, databaseEntry),
                searchQuery
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeViewHolder {
        val binding =
            DataBindingUtil.inflate<AbstractImageTextBinding>(
                LayoutInflater.from(parent.context),
                LayoutIds.abstract_image_text,
                parent,
                false
            )
        return CodeViewHolder(binding)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread. An empty query returns baseItems unchanged.
             * Otherwise a row matches when its codeValue contains the query ignoring case: query
             * "AB" lowercases to "ab" and matches codeValue "XAbc" through "xabc".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                searchQuery = charSequence
                val result: List<ListItem>
                if (charSequence.toString().isEmpty()) {
                    result = baseItems
                } else {
                    val filteredList: MutableList<ListItem> = mutableListOf()
                    for (row in baseItems) {
                        if (row.codeValue.lowercase(Locale.ROOT).contains(
                                charSequence.toString().lowercase(Locale.ROOT)
                            ) || row.codeValue.contains(charSequence)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    result = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The result is the list built in performFiltering. notifyDataSetChanged redraws
                // the whole list because no per-row diff is computed.
                displayedItems = filterResults.values as ArrayList<ListItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = displayedItems.size

    private fun createClickListener(view: View, item: ListItem): View.OnClickListener {
        // Built on each bind, so each row's listener carries its own codeValue argument for the
        // offline transfer screen.
        val action =
            WorkForceManagerCodeSelectionFragmentDirections.toOfflineTransferScreen()

        action.setSelectedEntryOverrideCodeValue(item.codeValue)

        return View.OnClickListener {
            // Navigation uses the tapped view's NavController and runs on the main thread.
            scope.launch(Dispatchers.Main) { view.findNavController().navigate(action) }
        }
    }

    fun setShowRecent(showRecent: Boolean) {
        this.showRecent = showRecent
        // Switching source drops any current filter result, so displayedItems goes back to the
        // whole chosen list, though searchQuery keeps its old text.
        baseItems = if (showRecent) {
            recentItems
        } else {
            allItems
        }

        displayedItems = baseItems
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CodeViewHolder, position: Int) {
        bindItem(holder, position)
    }

    class CodeViewHolder(private val binding: AbstractImageTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Defaults are captured from the freshly inflated layout. A recycled holder that last
         * showed a selected row can then be restored when it shows an unselected one.
         */
        private val defaultTextColors = binding.labelView.textColors
        private val defaultTypeface = binding.labelView.typeface
        private val defaultIconVisibility = binding.iconView.visibility

        fun bind(
            item: ListItem,
            listener: View.OnClickListener,
            searchCharacters: CharSequence
        ) {
            // selected is nullable. Only true counts as selected; null and false both take the
            // default style.
            if(item.selected == true){
                binding.labelView.setTextColor(binding.root.resources.getColor(ColorResourceIds.colorId11, null))
                binding.labelView.typeface = Typeface.DEFAULT_BOLD
                binding.iconView.visibility = View.VISIBLE
            } else {
                binding.labelView.setTextColor(defaultTextColors)
                binding.labelView.typeface = defaultTypeface
                binding.iconView.visibility = defaultIconVisibility
            }
            binding.setClickListener(listener)
            // The label shows shortName, while the filter matches on codeValue.
            binding.labelView.text = item.shortName
            // Applies the click listener binding now rather than on the next frame, so a recycled
            // row does not briefly keep its previous listener.
            binding.executePendingBindings()
        }
    }

    companion object
}
