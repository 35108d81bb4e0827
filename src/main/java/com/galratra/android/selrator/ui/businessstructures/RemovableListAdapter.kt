/*
 * Shows ListItem entries as text rows, each with a remove icon that passes its item to onRemove.
 * The adapter does not drop the entry itself. The row stays until the caller sends a new list
 * through submitList.
 */
package com.galratra.android.selrator.ui.businessstructures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.ListItem

class RemovableListAdapter(
    private val onRemove: (ListItem) -> Unit
) : RecyclerView.Adapter<RemovableListAdapter.ItemViewHolder>() {

    /**
     * Positions index into this copy, which is filled only by submitList.
     */
    private val items = mutableListOf<ListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.removable_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The click listener is set again on every bind and captures this position's item, so a
        // recycled row never reports an earlier entry.
        holder.itemView.findViewById<ImageView>(ViewIds.remove_icon).setOnClickListener {
            onRemove(item)
        }
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * A nested class, not an inner one, so it cannot reach items. It only sets the text.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: ListItem) {
            itemView.findViewById<TextView>(ViewIds.text).text = item.shortName
        }
    }

}
