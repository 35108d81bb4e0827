package com.galratra.android.selrator.model

import com.galratra.android.networking.tokenauth.MobileTokenManager

/**
 * initializeOfflineMetaData - Fetch the offline punch meta data from the server
 * for the given user.
 */
internal suspend fun SelraTorManager.initializeOfflineMetaData(
    associateOID: String,
    tokenAuth: MobileTokenManager,
    id: String
) {
    // Passes the token manager and id through. The OID-only variant is
    // initializeOfflineMetaDataByOid.
    getOfflineMetaDataFromServer(associateOID, tokenAuth, id)
}
