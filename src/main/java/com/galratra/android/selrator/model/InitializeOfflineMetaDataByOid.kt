package com.galratra.android.selrator.model

/**
 * initializeOfflineMetaData - Fetch the offline punch meta data from the server
 * for the given user.
 *
 * @param associateOID Logged in Associate Oid
 */
internal suspend fun SelraTorManager.initializeOfflineMetaDataByOid(
    associateOID: String
) {
    // Calls the overload that takes only the OID, with no token manager or id.
    getOfflineMetaDataFromServer(associateOID)
}
