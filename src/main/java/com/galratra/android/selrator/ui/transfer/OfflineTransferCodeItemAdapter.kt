/*
 * Shows one row per ListItem in codeSets, titled with the item's shortName, while the subtitle and
 * start icon come from the shared workTypes selection state rather than from the row's own item.
 * Binding a row walks workTypes.codeSets to find the first selected entry. It then wires two
 * actions. Tapping the row navigates to the work type selection screen with that row's shortName.
 * Tapping the start icon clears the selection in workTypes, calls onClearWorkType and redraws
 * every row. selectWorkType is the way in from outside: it marks a selection and triggers the same
 * full redraw.
 */
package com.galratra.android.selrator.ui.transfer

import app.analytics.clock.OfflineTimeTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.LayoutIds
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.WorkTypes
import app.databinding.ImageTextActionBinding
import logging.Logger2

class OfflineTransferCodeItemAdapter(
    val workTypes: WorkTypes,
    private val codeSets: List<ListItem>?,
    private val offlineAnalytics: OfflineTimeTracker,
    private val onClearWorkType: () -> Unit
) :
    RecyclerView.Adapter<OfflineTransferCodeItemAdapter.CodeItemViewHolder>() {

    /**
     * The navigation directions are built once, when the row is bound, with the item's shortName
     * as the work type name. The listener reads the view's tag only for the log line, so it
     * navigates with the item captured at bind time.
     */
    private fun createClickListener(view: View, item: ListItem): View.OnClickListener {
        val selectionScreen = OfflineTransferScreenDirections.toWorkTypeSelection()
        selectionScreen.setWorkTypeName(item.shortName)
        return View.OnClickListener {
            val codeSetTag = view.tag as ListItem
            Logger2.log("OfflineTransferCodeItemAdapter", "Click codeSetTag: $codeSetTag")
            Navigation.findNavController(view).navigate(selectionScreen)
        }
    }

    /**
     * Every row is redrawn because each row's subtitle and icon are derived from the shared
     * workTypes selection, not from its own item.
     */
    fun selectWorkType(selectedWorkType: String) {
        workTypes.markSelectedItem(selectedWorkType)
        notifyDataSetChanged()
    }

    inner class CodeItemViewHolder(private val binding: ImageTextActionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            clickListener: View.OnClickListener,
            item: ListItem
        ) {
            binding.titleText.text = item.shortName
            // Holds the title of the code set whose selection is shown, so the clear icon's
            // listener knows which set to clear.
            var setKey = ""
            // Stops at the first code set that has a selected item
            for (codeSet in workTypes.codeSets) {
                val selectedItem = codeSet.codeSetViewItemList.find { item -> item.selected == true }
                // find yields either a selected item or null, so this branch is a null check; the
                // else resets the subtitle, value and icon so a recycled view does not keep text
                // from an earlier binding.
                if (selectedItem?.selected == true) {
                    setKey = codeSet.codeSetTitle
                    binding.subtitleText.text = selectedItem.name
                    binding.valueText.text = ""
                    binding.startIcon.visibility = View.VISIBLE
                    break
                } else {
                    binding.startIcon.visibility = View.GONE
                    binding.subtitleText.text = ""
                    binding.valueText.text = ""
                }
            }

            // Hides the icon at once, lets the owner react through onClearWorkType, then rebinds
            // all rows so they read the cleared state from workTypes.
            binding.startIcon.setOnClickListener {
                workTypes.clearSelected(setKey)
                binding.startIcon.visibility = View.GONE
                onClearWorkType.invoke()
                notifyDataSetChanged()
            }

            binding.setClickListener(clickListener)
            // Forces the data binding to apply the click listener now instead of on the next
            // frame, so a recycled row is correct as soon as it is shown.
            binding.executePendingBindings()
        }
    }

    override fun getItemCount(): Int {
        // A null codeSets list yields zero rows.
        return codeSets?.size ?: 0
    }

    /**
     * The tag is set before bind so the click listener built in createClickListener can read it; a
     * null item leaves the holder unbound.
     */
    fun bindItem(holder: CodeItemViewHolder, position: Int) {
        val item = codeSets?.get(position)
        holder.itemView.tag = item
        item?.let {
            holder.bind(createClickListener(holder.itemView, it), it)
        }
    }

    override fun onBindViewHolder(holder: CodeItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * The layout behind LayoutIds.CODE_ITEM must generate an ImageTextActionBinding, or the cast
     * below throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeItemViewHolder =
        DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            LayoutIds.CODE_ITEM,
            parent,
            false
        ).let {
            CodeItemViewHolder(it as ImageTextActionBinding)
        }

    companion object {
        const val PADDING = 8
    }
}
