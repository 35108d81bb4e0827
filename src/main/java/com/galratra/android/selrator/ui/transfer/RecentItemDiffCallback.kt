package com.galratra.android.selrator.ui.transfer

import androidx.recyclerview.widget.DiffUtil
import app.unsigned.AnalyticsPair

/** Diffs the code rows of a recent transfer (code, description): a row is its code. */
class RecentItemDiffCallback : DiffUtil.ItemCallback<AnalyticsPair<String?, String?>>() {
    override fun areItemsTheSame(oldItem: AnalyticsPair<String?, String?>, newItem: AnalyticsPair<String?, String?>) =
        oldItem.first == newItem.first

    override fun areContentsTheSame(oldItem: AnalyticsPair<String?, String?>, newItem: AnalyticsPair<String?, String?>) =
        oldItem == newItem
}
