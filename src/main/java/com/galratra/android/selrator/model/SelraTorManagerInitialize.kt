package com.galratra.android.selrator.model

import Tc.s_2
import com.galratra.android.networking.tokenauth.MobileTokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Loads the multiposition work assignments and time settings, then fetches the
 * associate's user data when no work assignments are available.
 */
internal suspend fun CoroutineScope.initializeSelraTorManager(
    manager: SelraTorManager,
    tokenAuth: MobileTokenManager?,
    associateOID: String
) {
    // With a null tokenAuth, no multiposition data is loaded and the flow goes straight to the
    // list check.
    tokenAuth?.let { tokenManager ->
        val loadedOrDownloaded = manager.loadOrDownloadMultipositionWorkerData(tokenManager)
        if (loadedOrDownloaded) {
            val oldSelectedAssignment = manager.mMultipositionSelectedWorkAssignment
            manager.mMultipositionWorkAssignmentList?.forEach { workAssignment ->
                val itemId = workAssignment.itemID
                itemId?.let { safeItemId ->
                    async {
                        // These async jobs are not awaited here, so processingMetaRequest can be
                        // cleared before they finish.
                        loadWorkAssignmentDetails(manager, associateOID, tokenManager, safeItemId)
                    }
                    val clockModel = manager.mInitializedWithClockModel
                    if (clockModel != null && clockModel.employeeScheduleAPI != null) {
                        async {
                            loadEmployeeSchedule(manager, associateOID, tokenManager, safeItemId)
                        }
                    }
                }
                // Compared with the selection from before the loop, so the last item with a
                // non-null, different id that passes s_2.y0 stays selected.
                if (workAssignment.itemID != oldSelectedAssignment) {
                    val newItemId = workAssignment.itemID
                    if (newItemId != null && !s_2.y0(newItemId)) {
                        manager.mMultipositionSelectedWorkAssignment = workAssignment.itemID
                    }
                }
            }
        }
        manager.mUserData = manager.getUserData(manager.mMultipositionSelectedWorkAssignment)
        manager.getTimeSettingsConfiguration(tokenManager)
    }
    // A non-empty assignment list skips the associate refresh, but the flag is still cleared.
    if (manager.mMultipositionWorkAssignmentList?.isNotEmpty() == true) {
        manager.processingMetaRequest.set(false)
        return
    }
    if (manager.needsUserDataForAssociateWithOid(associateOID, null)) {
        // Runs before both launches. The two launched jobs run with no order between them.
        manager.wipeSelraTorIfUserChanged(associateOID)
        launch {
            refreshSelraTorData(manager, associateOID)
        }
        launch {
            initializeAssociateData(manager, associateOID, tokenAuth)
        }
    }
    manager.processingMetaRequest.set(false)
}
