/*
 * Holds the offline transfer list, stored metadata, a pending navigation action and the chosen
 * transfer as LiveData. Each private MutableLiveData is read through a view built by
 * ColorHexFormatter.asLiveData. transfers itself is public and is written from outside. Choosing a
 * transfer posts directions to the transfer screen, and the clear methods set the message or
 * selection back to null.
 */
package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import app.deeplink.ColorHexFormatter
import com.galratra.android.selrator.model.SelraTorMeta
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.ui.transfer.OfflineRecentTransfersFragmentDirections

class TransferViewModel : ViewModel() {

    final val transfers = MutableLiveData<List<Transfer>>()
    final val transfersView : LiveData<List<Transfer>> = ColorHexFormatter.asLiveData(transfers)

    private val storedMeta = MutableLiveData<SelraTorMeta>()
    final val storedMetaView : LiveData<SelraTorMeta> = ColorHexFormatter.asLiveData(storedMeta)

    private val message = MutableLiveData<NavDirections>()
    final val messageView : LiveData<NavDirections> = ColorHexFormatter.asLiveData(message)

    private val selectedTransfer = MutableLiveData<Transfer>()
    final val selectedTransferView : LiveData<Transfer> = ColorHexFormatter.asLiveData(selectedTransfer)

    fun clearSelectedTransfer() {
        selectedTransfer.value = null
    }

    fun clearMessage() {
        message.value = null
    }

    /**
     * setValue notifies active observers at once. Because the message is set first, its observers
     * run before selectedTransfer holds the new transfer.
     */
    fun selectTransfer(transfer: Transfer) {
        message.value = OfflineRecentTransfersFragmentDirections.actionOfflineRecentTransfersFragmentToOfflineTransferFragment()
        selectedTransfer.value = transfer
    }

    fun setStoredMeta(storedMeta: SelraTorMeta){
        this.storedMeta.value = storedMeta
    }
}
