package com.galratra.android.selrator.model

import com.galratra.android.selrator.model.transfer.SelraTorAdditionalTransferCodes

/**
 * runAdditionalCodesDownload - Download the additional codes for the given SelraTor data.
 *
 *  @param selraTorMeta Contains the meta data required to perform the call
 *  @param entityId Entity id for user whose requesting the meta
 *  @param workerId Worker id for user whose requesting the meta
 */
internal fun SelraTorManager.runAdditionalCodesDownload(
    selraTorMeta: SelraTorMeta,
    entityId: String,
    workerId: String,
    price: String
) {
    // A new downloader is built on every call from this manager's analytics and gson, with null as
    // the last argument.
    val selraTorAdditionalCodes =
        SelraTorAdditionalTransferCodes(this, offlineAnalytics, gson, null)
    // The price is passed through unchanged.
    selraTorAdditionalCodes.downloadAdditionalCodes(
        selraTorMeta, mSessionManager, mADPNetworkManager, entityId, workerId, price
    )
}
