/*
 * Renders each Transfer as a row that holds its own nested RecentItemAdapter of label and value
 * pairs. bind first collects the transfer's type-code values using the shared storedMetaView, then
 * appends override codes resolved against OfflineTransferViewModel's code sets. Tapping the row or
 * any nested item calls selectTransfer on the shared TransferViewModel.
 */
package com.galratra.android.selrator.ui.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.IncludeBindingBase
import com.galratra.android.LayoutIds
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.galratra.android.selrator.viewmodel.TransferViewModel

class TransferAdapter(
    private val viewModel: TransferViewModel,
    private val transferViewModel: OfflineTransferViewModel
) : ListAdapter<Transfer, TransferAdapter.ViewHolder>(TransferDiffCallback()) {

    inner class ViewHolder(private val binding: IncludeBindingBase) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Walks the code sets in order rather than the overrides. For each list item it takes the
         * first override with the same codeValue, so overrides with no matching item are dropped.
         * For example, sets A[x, y] and B[z] with overrides y and z give (A, y.shortName) and (B,
         * z.shortName).
         */
        private fun buildOverrideDetails(transfer: Transfer): ArrayList<Pair<String?, String?>> {
            val codeSets = transferViewModel.getCodeSetsForSelection()
            val overrides = transfer.entryOverrideCodes.map { it.overrideCode }

            val items = arrayListOf<Pair<String?, String?>>()

            codeSets.forEach { codeSet ->
                codeSet.codeListItems.forEach { codeItem ->
                    overrides.find { it.codeValue == codeItem.codeValue }?.let {
                        items.add(Pair(codeSet.codeListTitle, it.shortName))
                    }
                }
            }

            return items
        }

        // Type-code values are only listed once the punch meta has been loaded
        private fun buildCodeItems(
            transfer: Transfer,
            typeCodes: ArrayList<ListItem>
        ): ArrayList<Pair<String?, String?>> {
            val items = ArrayList<Pair<String?, String?>>()

            // A type code whose value is missing or has an empty short name adds nothing. For
            // example, three type codes where only one has a short name yield a single pair.
            typeCodes.forEach { item ->
                val typeValue = transfer.findByTypeCodeValue(item.codeValue)
                var typeShortThings = typeValue?.shortName ?: ""

                if (viewModel.storedMetaView.value == null) {
                    typeShortThings = ""
                }

                if (typeShortThings.isNotEmpty()) {
                    val codeValue = item.codeValue
                    var shortDescription = typeShortThings
                    if (viewModel.storedMetaView.value == null) {
                        shortDescription = ""
                    }
                    items.add(Pair(codeValue, shortDescription))
                }
            }

            return items
        }

        fun bind(recent: Transfer) {

            // A fresh nested adapter is created on every bind, so a recycled holder never keeps
            // the previous transfer's items or click target.
            val recentAdapter = RecentItemAdapter {
                viewModel.selectTransfer(recent)
            }
            binding.toolbarLayout.codesList.adapter = recentAdapter

            // If the meta or its type codes are null, nothing is submitted, so neither type codes
            // nor overrides appear.
            viewModel.storedMetaView.value?.let { storedMetaView ->
                storedMetaView.getAvailableTypeCodes()?.let { typeCodes ->
                    val items = buildCodeItems(recent, typeCodes)

                    items.addAll(buildOverrideDetails(recent))

                    recentAdapter.submitList(items)
                }
            }

            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show old data.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferAdapter.ViewHolder {
        val binding = DataBindingUtil.inflate<IncludeBindingBase>(
            LayoutInflater.from(parent.context),
            LayoutIds.recentTransferItem,
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TransferAdapter.ViewHolder, position: Int) {
        val item = getItem(position)

        // Stores the bound transfer on the view so it can be read back from the view itself.
        holder.itemView.tag = item
        holder.bind(item)

        // The listener is reset on each bind so that it captures the item now at this position.
        holder.itemView.setOnClickListener { view ->
            onItemClick(item, view)
        }
    }

    private fun onItemClick(transfer: Transfer, view: View) {
        viewModel.selectTransfer(transfer)
    }
}
