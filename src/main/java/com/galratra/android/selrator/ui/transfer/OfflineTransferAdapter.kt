/*
 * Shows labor allocations as rows and remembers, per allocation code value, whether each row is
 * checked. For each row, the adapter finds related allocations in the current list and builds a
 * navigation click listener. The view holder then creates a fresh AllocationViewModel and binds
 * it. A visibility callback, registered with the fragment's view model per code value, later shows
 * or hides the row's actions and progress views, sets the listener's checked flag and records the
 * state in checkedStates. A checked row's listener ignores clicks, so a click navigates to code
 * selection only while its row is unchecked.
 */
package com.galratra.android.selrator.ui.transfer

import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.viewmodel.AllocationViewModel
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import app.databinding.OfflineTransferItemBindingBase as OfflineTransferItemBinding
import app.analytics.clock.OfflineTimeTracker

class OfflineTransferAdapter(
    private val fragment: OfflineTransferFragment,
    private val offlineAnalytics: OfflineTimeTracker
) : ListAdapter<LaborAllocation, OfflineTransferAdapter.ViewHolder>(LaborAllocationComparator()) {

    /**
     * Keyed by allocationTypeCode.codeValue, so allocations sharing a code value share one state.
     * Entries outlive the view holders, which lets a recycled row restore its checked look on
     * rebind.
     */
    val checkedStates = HashMap<String, Boolean>()

    /**
     * View holder class for [recycler view item][R.layout.offline_transfer_selection_item].
     */
    inner class ViewHolder(private val binding: OfflineTransferItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var itemViewModel: AllocationViewModel? = null

        fun bind(
            allocation: LaborAllocation,
            previousAllocation: LaborAllocation?,
            nextAllocation: LaborAllocation?,
            offlineTransferViewModel: OfflineTransferViewModel,
            clickListener: ItemClickListener?,
            frag: OfflineTransferFragment
        ) {
            // A new model is built on every bind, so the description suffix added below never
            // piles up across rebinds.
            val model =
                AllocationViewModel(
                    allocation,
                    previousAllocation,
                    nextAllocation,
                    offlineTransferViewModel
                )
            binding.setViewModel(model)
            binding.status = clickListener
            binding.fragment = frag
            // The callback captures this holder's binding and model, so a later change for this
            // code value updates whichever row last registered it.
            binding.fragment?.viewModel?.registerVisibilityCallback(allocation.allocationTypeCode.codeValue) {
                onCheckedChanged(binding, this@OfflineTransferAdapter, model, it)
            }
            // A row is expanded only when the view model reports the home allocation as selected
            // for this short name and code value and the model's codeSpannable is blank.
            binding.setExpanded(
                frag.viewModel.isHomeAllocationSelected(
                    model.shortName,
                    model.codeValue
                ) && model.codeSpannable.isBlank())
            if (model.transferable) {
                // For example, description "Foo", code "12" and home title "Home" become "Foo - 12
                // - Home".
                model.descriptionSpannable = Spannable.Factory.getInstance().newSpannable(
                    "${model.descriptionSpannable} - ${model.code} - ${offlineTransferViewModel.getHomeButtonTitle()}"
                )
            }

            // Set defaults
            binding.actionsLayout.visibility = View.INVISIBLE
            binding.progressBar.visibility = View.INVISIBLE
            // A stored state overrides the invisible defaults, and it is also pushed into the new
            // click listener so a checked row keeps ignoring clicks.
            checkedStates[allocation.allocationTypeCode.codeValue]?.let {
                binding.actionsLayout.visibility = if (it) View.VISIBLE else View.INVISIBLE
                binding.progressBar.visibility = if (it) View.VISIBLE else View.INVISIBLE
                binding.status?.setChecked(it)
            }

            // Writes false only when the code value has no entry yet, so a stored true is never
            // reset by rebinding.
            checkedStates[allocation.allocationTypeCode.codeValue]
                ?: checkedStates.set(allocation.allocationTypeCode.codeValue, false)
            binding.setSelected(!model.codeSpannable.isBlank())

            itemViewModel = model
            // Applies the bound values at once, so a recycled row does not briefly show the
            // previous item's data.
            binding.executePendingBindings()
        }

        private fun onCheckedChanged(
            binding: OfflineTransferItemBinding,
            adapter: OfflineTransferAdapter,
            item: AllocationViewModel,
            isChecked: Boolean
        ) {
            // Keeps the listener, the visible views and checkedStates in step, so the next rebind
            // reproduces the same state.
            binding.status?.setChecked(isChecked)
            binding.actionsLayout.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            binding.progressBar.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            adapter.checkedStates[item.allocation.allocationTypeCode.codeValue] = isChecked
        }
    }

    /**
     * Wraps a prebuilt navigation action for one row; the checked flag decides whether a click
     * navigates.
     */
    inner class ItemClickListener(
        private val view: View,
        private val dest: OfflineTransferScreenDirections.ActionOfflineCodeSelection
    ) :
        View.OnClickListener {

        private var checked: Boolean = false

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }

        override fun onClick(v: View?) {
            // While the row is checked, clicks do nothing.
            if (!checked) {
                val allocation = view.tag as LaborAllocation

                val navController = Navigation.findNavController(view)
                navController.navigate(dest)
            }
        }
    }

    /**
     * The action carries the item's codeValue and shortName as its arguments.
     */
    private fun buildClickListener(view: View, item: ListItem): ItemClickListener =
        ItemClickListener(
            view,
            OfflineTransferScreenDirections.actionOfflineCodeSelection()
                .setCodeValue(item.codeValue).setShortName(item.shortName)
        )

    /**
     * Finds the parent allocation given an allocation
     */
    private fun findParentAllocation(allocation: LaborAllocation): LaborAllocation? {
        // Returns the first allocation whose foreignKey equals this allocation's codeValue, or
        // null; it scans the whole list on each bind.
        return currentList.find { it.allocationTypeCode.foreignKey == allocation.allocationTypeCode.codeValue }
    }

    /**
     * Finds the child allocation given an allocation
     */
    private fun findChildAllocation(allocation: LaborAllocation): LaborAllocation? {
        // Returns the first allocation whose codeValue equals this allocation's foreignKey, or
        // null.
        return currentList.find { allocation.allocationTypeCode.foreignKey == it.allocationTypeCode.codeValue }
    }

    /**
     * Called to bind data to item view.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val nextAllocation = findChildAllocation(item)
        val previousAllocation = findParentAllocation(item)
        // The row's tag is set to the bound allocation before its click listener is built.
        holder.itemView.tag = item
        val onClickListener = buildClickListener(holder.itemView, item.allocationTypeCode)
        holder.bind(
            item,
            nextAllocation,
            previousAllocation,
            fragment.viewModel,
            onClickListener,
            fragment
        )
    }

    /**
     * Inflate layout and initialize view holder of the [recycler view item][R.layout.offline_transfer_selection_item].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Not attached to the parent here; RecyclerView adds the row itself.
        val binding = DataBindingUtil.inflate<OfflineTransferItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.offline_transfer_selection_item,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    companion object
}
