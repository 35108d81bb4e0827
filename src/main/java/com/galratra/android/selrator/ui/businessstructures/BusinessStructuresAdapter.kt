/*
 * Shows a flat list of ListItem rows, each displaying its shortName, and passes taps to the
 * callback given by the caller. submitList replaces the whole backing list and rebinds every row,
 * and each bind attaches a click listener for the item at that position.
 */
package com.galratra.android.selrator.ui.businessstructures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.ListItem

class BusinessStructuresAdapter(
    private val onClick: (ListItem) -> Unit
) : RecyclerView.Adapter<BusinessStructuresAdapter.ItemViewHolder>() {
    /**
     * The adapter owns this list: submitList copies the given items into it, so later changes to
     * the caller's list appear only after another submitList.
     */
    private val items = mutableListOf<ListItem>()

    fun submitList(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        // No diff is computed, so a full rebind of all visible rows is requested.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.business_structure_item, parent, false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is set again on every bind, so a recycled view reports its current item and
        // not the one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ListItem) {
            itemView.findViewById<TextView>(ViewIds.item_short_name).text = item.shortName
        }
    }
}
