/*
 * Lists the entry override code sets held in entryOverrideCodeItemData and lets the user clear a
 * selection or open the selection screen for a set. Before each view type lookup and each bind,
 * the shared codeSets list is re-sorted. The order is work-rules, then cost-centers, then
 * cancel-deduction-rules, then everything else, with ties broken by the first item's pattern. A
 * row titled exactly "Cancel Deduction Rules" gets view type 1 and the cancel deduction layout;
 * every other row uses the code set layout. Clearing a selection updates the shared data by set
 * title, calls onClearItem and redraws every row.
 */
package com.galratra.android.selrator.ui.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.selrator.model.CodeListSet
import com.galratra.android.selrator.model.EntryOverrideCodeItemType
import app.databinding.AbstractClickBinding
import app.databinding.CodeSetItemBaseBinding
import app.localization.LocalizationManager
import logging.Logger2

class OfflineWorkForceManagerItemAdapter(
    val entryOverrideCodeItemData: EntryOverrideCodeItemType,
    private val localizationManager: LocalizationManager,
    private val onClearItem: () -> Unit
) :
    RecyclerView.Adapter<OfflineWorkForceManagerItemAdapter.EntryOverrideCodeViewHolder>() {

    /**
     * Hold the localized texts shown on CodeSetItemBaseBinding rows; loadStrings refills them
     * before each bind.
     */
    private var title = ""
    private var description = ""

    /**
     * Called from bindItem ahead of holder.bind, so title and description are filled before a
     * CodeSetItemBaseBinding row reads them.
     */
    private fun loadStrings() {
        title = localizationManager.getResourceString(
            "AND_offline_transfer_deductions_title",
            ColorIds.TRANSFER_DEDUCTIONS_TITLE
        )
        description = localizationManager.getResourceString(
            "AND_offline_transfer_deductions_description",
            ColorIds.TRANSFER_DEDUCTIONS_DESCRIPTION
        )
    }

    /**
     * The directions carry the set's codeListTitle, fixed at bind time; the view tag is read only
     * for logging.
     */
    private fun createClickListener(view: View, item: CodeListSet): View.OnClickListener {
        val selectionScreen = OfflineTransferScreenDirections.toEntryOverrideCodeSelection()
        selectionScreen.setEntryOverrideTypeName(item.codeListTitle)
        return View.OnClickListener {
            val codeListSetTag = view.tag as CodeListSet
            Logger2.log(
                "OfflineWorkForceManagerItemAdapter",
                "Click codeListSetTag: $codeListSetTag"
            )
            Navigation.findNavController(view).navigate(selectionScreen)
        }
    }

    /**
     * The holder takes a plain ViewDataBinding because the two layouts generate different binding
     * classes; bind checks each class on its own and fills whichever one matches.
     */
    inner class EntryOverrideCodeViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            code: CodeListSet,
            clickListener: View.OnClickListener
        ) {
            // On this layout the subtitle shows the selected item's shortName, and the left icon,
            // which also acts as the clear button, is visible only while something is selected.
            if (binding is AbstractClickBinding) {
                binding.titleView.text = code.codeListTitle
                val selectedItem = code.codeListItems.find { item -> item.selected == true }
                if (selectedItem != null) {
                    binding.subtitleView.text = selectedItem.shortName
                    binding.descriptionView.text = ""
                    binding.leftIcon.visibility = View.VISIBLE
                } else {
                    binding.leftIcon.visibility = View.GONE
                    binding.subtitleView.text = ""
                    binding.descriptionView.text = ""
                }

                // The selection is cleared by codeListTitle, so the data is looked up by title
                // here rather than by codeValueId.
                binding.leftIcon.setOnClickListener {
                    entryOverrideCodeItemData.clearSelected(code.codeListTitle)
                    binding.leftIcon.visibility = View.GONE
                    onClearItem.invoke()
                    notifyDataSetChanged()
                }
                binding.setClickListener(clickListener)
                binding.executePendingBindings()
            }
            // On this layout the header shows the set title, and title and description hold the
            // fixed localized texts. The container shows the selected item and is hidden when
            // nothing is selected.
            if (binding is CodeSetItemBaseBinding) {
                binding.header.text = code.codeListTitle
                val selectedItem = code.codeListItems.find { item -> item.selected == true }
                binding.title.text = title
                binding.description.text = description
                // The description doubles as the container's accessibility text.
                binding.container.contentDescription = description
                if (selectedItem != null) {
                    binding.selectedText.text = selectedItem.shortName
                    binding.selectedSubtitle.text = ""
                    binding.container.visibility = View.VISIBLE
                } else {
                    binding.container.visibility = View.GONE
                    binding.selectedText.text = ""
                    binding.selectedSubtitle.text = ""
                }

                // Tapping the shown selection clears it, with the same steps as the left icon on
                // the other layout.
                binding.container.setOnClickListener {
                    entryOverrideCodeItemData.clearSelected(code.codeListTitle)
                    binding.container.visibility = View.GONE
                    onClearItem.invoke()
                    notifyDataSetChanged()
                }
                binding.setClickListener(clickListener)
                binding.executePendingBindings()
            }

        }
    }

    override fun getItemCount(): Int {
        return entryOverrideCodeItemData.codeSets.size
    }

    /**
     * The list is sorted here as well because RecyclerView may ask for the view type before
     * binding, and the position must point into the same sorted order that bindItem uses.
     */
    override fun getItemViewType(position: Int): Int {
        sortCodeSets()
        return when {
            // Exact, case-sensitive title match: for example, a set titled "cancel deduction
            // rules" gets view type 0 and the code set layout.
            entryOverrideCodeItemData.getItem(position).codeListTitle == "Cancel Deduction Rules" -> 1
            else -> 0
        }
    }

    /**
     * The order matters: sort first so the position indexes the sorted list, and set the tag
     * before bind so the click listener can read it.
     */
    fun bindItem(holder: EntryOverrideCodeViewHolder, position: Int) {
        sortCodeSets()
        loadStrings()
        val item = entryOverrideCodeItemData.getItem(position)
        holder.itemView.tag = item
        holder.bind(item, createClickListener(holder.itemView, item))
    }

    /**
     * For example, ids [cost-centers, x, work-rules] rank 2, 4 and 1 and come out as [work-rules,
     * cost-centers, x]. Among sets with equal rank, a set with no items has a null pattern, and
     * compareValues puts null before any pattern. sortedWith is stable, so ties on the pattern too
     * keep their previous order.
     */
    private fun sortCodeSets() {
        val sortedCodeListSets =
            entryOverrideCodeItemData.codeSets.sortedWith(
                CodeSetPatternComparator(
                    CodeSetOrderComparator(
                        "work-rules", "cost-centers", "cancel-deduction-rules"
                    )

                )
            )
        // Replaces the shared list with a new ArrayList, so later getItem calls see the sorted
        // order.
        entryOverrideCodeItemData.codeSets = ArrayList(sortedCodeListSets)
    }

    override fun onBindViewHolder(holder: EntryOverrideCodeViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EntryOverrideCodeViewHolder {
        // viewType 1 comes only from getItemViewType's match on the cancel deduction title.
        val rightClickView: Int = if (viewType == 1) {
            LayoutIds.CANCEL_DEDUCTION_ITEM
        } else {
            LayoutIds.CODE_SET_ITEM
        }
        return DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            rightClickView,
            parent,
            false
        ).let {
            EntryOverrideCodeViewHolder(it)
        }
    }

    companion object {
        const val PADDING = 8
    }


}
