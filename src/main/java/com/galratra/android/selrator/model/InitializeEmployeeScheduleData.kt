package com.galratra.android.selrator.model

import com.galratra.android.networking.tokenauth.MobileTokenManager

/**
 * initializeEmployeeScheduleData - Fetch the employee schedule data for the given user.
 */
internal suspend fun SelraTorManager.initializeEmployeeScheduleData(
    associateOID: String,
    tokenAuth: MobileTokenManager,
    id: String
) {
    // Passes the id through. initializeEmployeeSchedule runs the same fetch without it.
    getEmployeeScheduleData(
        associateOID,
        tokenAuth,
        id
    )
}
