/*
 * Finishes the activity, then shows a localized sync-error info message whose OK button does not
 * exit.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.StringResources

internal suspend fun SelraTorPresenter.syncErrorCoroutine() {
    view?.finishActivity()
    // Each text is looked up by its key, with a bundled string resource given as the default.
    view?.showInfoMessage(
        title = localizationManager.getLocalizedString(
            key = "AND_offline_punch_sync_complete_error",
            defaultResourceId = StringResources.selraTorSyncCompleteError
        ),
        message = localizationManager.getLocalizedString(
            key = "AND_offline_punch_sync_complete_error_msg",
            defaultResourceId = StringResources.selraTorSyncCompleteErrorMsg
        ),
        btnText = localizationManager.getLocalizedString(
            key = "AND_ok",
            defaultResourceId = StringResources.ok
        ),
        exitOnOk = false
    )
}
