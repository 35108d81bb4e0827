/*
 * Shows a list of recent entries, each a pair of nullable strings, through a ListAdapter that
 * diffs submitted lists with RecentItemDiffCallback. Each row puts the first value into a format
 * string from resources and shows the second value as it is. Every row shares the one click
 * listener passed to the constructor.
 */
package com.galratra.android.selrator.ui.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import app.unsigned.AnalyticsPair
import app.databinding.TextPairBinding

class RecentItemAdapter(private val clickListener: View.OnClickListener) :
    ListAdapter<AnalyticsPair<String?, String?>, RecentItemAdapter.RecentItemViewHolder>(RecentItemDiffCallback()) {
    inner class RecentItemViewHolder(private val binding: TextPairBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(recent: AnalyticsPair<String?, String?>) {
            // The first value is placed into the format string read from the
            // ColorIds.RECENT_ITEM_FORMAT resource id.
            binding.setFirstValue(String.format(
                binding.root.resources.getString(ColorIds.RECENT_ITEM_FORMAT),
                recent.first
            ))
            binding.setSecondValue(recent.second)
            // Every row gets the same listener, so the listener has to inspect the clicked view to
            // tell rows apart.
            binding.rootLayout.setOnClickListener(clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecentItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: RecentItemViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * The layout behind LayoutIds.RECENT_ITEM must generate a TextPairBinding, or the cast below
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentItemViewHolder {
        return DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            LayoutIds.RECENT_ITEM,
            parent,
            false
        ).let {
            RecentItemViewHolder(it as TextPairBinding)
        }
    }
}
