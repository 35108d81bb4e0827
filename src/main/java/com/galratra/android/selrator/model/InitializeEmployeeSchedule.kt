package com.galratra.android.selrator.model

import com.galratra.android.networking.tokenauth.MobileTokenManager

/**
 * initializeEmployeeSchedule - Fetch the employee schedule data for the given user.
 *
 * @param associateOID Logged in Associate Oid
 * @param tokenAuth MobileTokenManager
 */
internal suspend fun SelraTorManager.initializeEmployeeSchedule(
    associateOID: String,
    tokenAuth: MobileTokenManager
) {
    // Same fetch as initializeEmployeeScheduleData, but without an id argument.
    getEmployeeScheduleData(associateOID, tokenAuth)
}
