package com.galratra.android.selrator.ui

import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.PunchRestrictionHelper
import com.galratra.android.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

internal suspend fun SelraTorPresenter.punchResultCoroutine(
    transferPunch: TransferPunch?,
    clockPunch: ClockPunch
) {
    val result: PunchResponse
    // When a transfer punch is given, only it is sent. clockPunch is then used only for
    // attestation display.
    if (transferPunch == null) {
        result = punchManager.addPunch(clockPunch)
    } else {
        result = punchManager.addPunch(transferPunch)
    }
    val successful = result.success()
    if (!successful) {
        // The error dialog and the confirm message are independent, so one failed punch may show
        // both.
        if (result.userErrorMessage.isNotEmpty()) {
            view?.showSuccessDialog(
                title = "",
                message = result.userErrorMessage,
                positiveLabel = localizationManager.getLocalizedString("AND_ok",
                    StringResources.ok),
                finishActivity = false
            )
        }
        if (result.confirmMessage?.processMessages?.isNotEmpty() == true &&
            result.confirmMessage?.processMessages?.first() != null) {
            val message = result.confirmMessage?.processMessages?.first()
            if (message?.userMessage?.messageTxt?.isNotEmpty() == true) {
                view?.showMessage("", message.userMessage?.messageTxt as String, true, true)
            }
        }
    } else {
        // Pending punches are synced only when the first event carries a last clock entry and the
        // feature is enabled.
        result.events?.firstOrNull()?.data?.control?.lastClockEntry?.let {
            if (featureManager.isEnabled()) {
                withContext(Dispatchers.IO) {
                    pendingPunchCheckCoroutine()
                }
            }
        }
        if (result.haveAttestationQuestions()) {
            view?.showAttestationQuestions(clockPunch, result)
            Logger2.log("SelraTorPresenter", "We have questions to ask the user.")
        } else {
            // Handle schedule restrictions
            val scheduleResult = punchManager.getScheduleRestrictionResult()
            // Schedule restrictions are checked only when there are no attestation questions, and
            // only restricted WARNING results reach the user.
            if (scheduleResult != null) {
                if (scheduleResult.getScheduleType() == PunchRestrictionHelper.RestrictionType.WARNING &&
                    scheduleResult.isRestricted()) {
                    Logger2.log("SelraTorPresenter", "ScheduleRestrictions: Punch restricted")
                    val message = punchManager.applyScheduleRestrictions(
                        punchResult = result,
                        scheduleRestrictionResult = scheduleResult
                    )
                    view?.showAttestationQuestions(clockPunch, result = message)
                }
            }
        }
        val automaticChangeMessage = getAutoChangeMessage(result)
        if (automaticChangeMessage != null) {
            view?.showMessage(
                title = automaticChangeMessage.userMessage?.messageTypeCode?.shortName as? String
                    ?: "",
                message = getConfirmText(result, automaticChangeMessage)
                    ?: "",
                shouldDisplayOkButton = true,
                isError = false
            )
        }

        if (isClockedIn && featureManager.isEnabled()) {
            view?.onClockedIn()
        }
    }
    // Runs on both paths. The second flag is true only when no user error message came back.
    onPunchComplete(successful, result.userErrorMessage.isEmpty())
    view?.onPunchProcessed()
}
