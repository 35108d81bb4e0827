/*
 * Shows a list of ListItem entries as single-choice radio rows and reports each tap through
 * onSelect. The adapter keeps its own copy of the entries and one selectedItem. A row is drawn
 * checked when its item equals selectedItem. A tap moves selectedItem to the tapped item and
 * redraws only the old and new rows, so just one radio stays checked. submitList replaces every
 * entry and redraws all rows.
 */
package com.galratra.android.selrator.ui.businessstructures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.ListItem

class ListItemSelectAdapter(
    private val onSelect: (ListItem) -> Unit
) : RecyclerView.Adapter<ListItemSelectAdapter.RadioItemViewHolder>() {

    /**
     * Holds a copy of the submitted entries, since addAll copies the references. Adapter positions
     * index into this list.
     */
    private val items = mutableListOf<ListItem>()
    /**
     * Public so a caller can set the choice before any list arrives. It is matched by equality,
     * not by identity.
     */
    var selectedItem: ListItem? = null

    /**
     * Finds the old row with indexOf, which returns the first equal entry, and redraws only that
     * row.
     */
    fun clearSelection() {
        val prev = selectedItem
        selectedItem = null
        prev?.let {
            val idx = items.indexOf(it)
            notifyItemChanged(idx)
        }
    }

    inner class RadioItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val radioButton: RadioButton = view.findViewById(ViewIds.radio_button)
        private val label: TextView = view.findViewById(ViewIds.label)

        fun bind(item: ListItem) {
            label.text = item.shortName
            // Holders are recycled, so the checked state is worked out again on every bind.
            radioButton.isChecked = item == selectedItem

            // The row and its radio share one listener, so a tap anywhere on the row selects it.
            val clickListener = View.OnClickListener {
                // Update selected item
                val previous = selectedItem
                selectedItem = item

                // Find adapter positions
                val previousPosition = items.indexOf(previous)
                val newPosition = bindingAdapterPosition

                // Notify only the affected items
                notifyItemChanged(previousPosition)
                notifyItemChanged(newPosition)

                onSelect(item)
            }


            // Each bind replaces the listener, so a recycled holder always reports the item it now
            // shows.
            itemView.setOnClickListener(clickListener)
            radioButton.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.radio_list_item, parent, false)
        return RadioItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RadioItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        // Redraws every row with no diffing.
        notifyDataSetChanged()
    }
}
