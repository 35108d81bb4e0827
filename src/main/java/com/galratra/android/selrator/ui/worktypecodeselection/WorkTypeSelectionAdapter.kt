/*
 * Shows code sets as one flat list in which each set's title row is followed by its item rows.
 * setData stores the sets, and getItemAt maps an adapter position to either a CodeSets header or a
 * CodeSetViewItem; that choice picks the view type, the holder and how it is bound. Tapping an
 * item row navigates to the offline transfer screen with that item's code, launched on the
 * adapter's own main-thread coroutine scope.
 */
package com.galratra.android.selrator.ui.worktypecodeselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CodeSetViewBinding
import app.databinding.TextBinding
import com.galratra.android.selrator.model.CodeSetViewItem
import com.galratra.android.selrator.model.CodeSets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class WorkTypeSelectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private var codeSets: List<CodeSets> = emptyList()

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Type 0 marks a set header and 1 an item row, and onCreateViewHolder depends on these same
     * two values.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return when (item) {
            is CodeSets -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val binding = TextBinding.inflate(inflater, parent, false)
            SectionViewHolder(binding)
        } else {
            val binding = CodeSetViewBinding.inflate(inflater, parent, false)
            ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position)
        when (holder) {
            is SectionViewHolder -> holder.bind(item as CodeSets)
            is ItemViewHolder -> {
                holder.itemView.tag = item
                holder.bind(item as CodeSetViewItem, createClickListener(holder.itemView, item))
            }
        }
    }

    private fun createClickListener(view: View, item: CodeSetViewItem): View.OnClickListener {
        // The directions are built when the row is bound, so each click carries the code of the
        // item bound at that time.
        val directions = WorkTypeSelectionFragmentDirections.actionWorkTypeSelectionFragmentToOfflineTransferScreen().apply {
            selectedCodeId = item.code
        }

        return View.OnClickListener { clickedView ->
            launchNavigation(this@WorkTypeSelectionAdapter, view, directions, clickedView)
        }
    }

    private fun launchNavigation(
        adapter: WorkTypeSelectionAdapter,
        view: View,
        directions: WorkTypeSelectionFragmentDirections.ActionWorkTypeSelectionToOfflineTransferScreen,
        clickedView: View
    ) {
        // The NavController is found from the bound row view when the click happens.
        adapter.scope.launch(Dispatchers.Main) {
            Navigation.findNavController(view).navigate(directions)
        }
    }

    override fun getItemCount(): Int {
        // Each set adds one header row plus its items, so sets holding 2 and 3 items give 3 + 4 =
        // 7 rows.
        return codeSets.sumOf { it.codeSetViewItemList.size + 1 }
    }

    /**
     * With sets of 2 and 3 items, position 3 hits the second header, and position 4 reaches the
     * second set with offset 4 after its header, so it returns that set's items[0]. A position at
     * or past getItemCount() throws.
     */
    private fun getItemAt(position: Int): Any {
        var offset = 0
        for (set in codeSets) {
            if (position == offset) {
                return set
            }
            offset++
            val items = set.codeSetViewItemList
            if (position - offset < items.size) {
                return items[position - offset]
            }
            offset += items.size
        }
        throw IndexOutOfBoundsException("Invalid position")
    }

    fun setData(newData: List<CodeSets>) {
        this.codeSets = newData
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    inner class SectionViewHolder(private val binding: TextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(codeSets: CodeSets) {
            binding.setText(codeSets.codeSetTitle)
            // Applies the binding now instead of on the next frame, so a recycled row does not
            // briefly show an earlier title.
            binding.executePendingBindings()
        }
    }

    inner class ItemViewHolder(private val binding: CodeSetViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CodeSetViewItem, clickListener: View.OnClickListener) {
            binding.setCodeSetItem(item)
            binding.textView.text = item.name
            binding.setClickListener(clickListener)
            binding.executePendingBindings()
        }
    }
}
