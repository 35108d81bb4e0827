/*
 * Keeps a most-recent-first list of past transfers, stored as JSON through the punch manager. get
 * parses the stored JSON, add rewrites it with a transfer moved to the front, and assign refills a
 * caller's list from storage.
 */
package com.galratra.android.selrator.model.transfer

import app.deeplink.GsonProvider
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.SelraTorMeta
import com.galratra.android.selrator.model.RecentTransfersType
import com.galratra.android.selrator.model.Transfer
import java.util.LinkedList

class RecentTransfers(val manager: PunchManager) {

    fun get(): ArrayList<Transfer> {
        val json = manager.getRecentTransfers()
        // Gson returns null for null or empty input, which the branch below turns into an empty
        // list.
        val recentTransfersType = GsonProvider.gson.fromJson(json, RecentTransfersType::class.java)

        return if (recentTransfersType != null) {
            ArrayList(recentTransfersType.recentList)
        } else {
            ArrayList()
        }
    }

    fun add(transfer: Transfer, meta: SelraTorMeta) {
        // Move the transfer to the front, dropping entries with the same code, and keep at most 10
        val transferList = LinkedList(get()).apply {
            val transferCode = transfer.getTransferCode(meta)
            // Removing through the iterator deletes matches during the walk without a concurrent
            // modification error.
            listIterator().run {
                while (hasNext()) {
                    if (transferCode == next().getTransferCode(meta)) {
                        remove()
                    }
                }
            }

            add(0, transfer)
            // Only one entry is trimmed, so a stored list of 10 with no match grows to 11 and
            // loses its oldest.
            if (size > 10) {
                removeLast()
            }
        }

        val recentTransfersType = RecentTransfersType(transferList)
        val json = GsonProvider.gson.toJson(recentTransfersType)
        // Reads go through manager, but the write goes through the active punch manager and is
        // skipped when that is null.
        manager.getActivePunchManager()?.updateRecentTransfers(json)
    }

    /**
     * The target is cleared first, so it ends up holding only the stored transfers, each added
     * through copy().
     */
    fun assign(transfers: MutableList<Transfer>) {
        transfers.clear()

        get().forEach {
            transfers.add(it.copy())
        }
    }
}
