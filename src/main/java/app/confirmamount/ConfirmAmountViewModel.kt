/*
 * Exposes an amount-confirmation request to the UI through LiveData. confirmAmount wraps the work
 * in runSingleUseCase, which calls ConfirmAmountFeature.execute with the amount and reference
 * packed into an AnalyticsPair. The Either result is then folded: an EnrollmentError goes to
 * postFailure, and a ConfirmAmountResponse goes to confirmAmountResult inside runThenComplete.
 */
package app.confirmamount

import app.either.Either
import errors.EnrollmentError
import androidx.lifecycle.MutableLiveData
import app.unsigned.AnalyticsPair
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.confirm_amount.ConfirmAmountFeature
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import kotlinx.coroutines.CoroutineScope as N_2

class ConfirmAmountViewModel(scope: N_2? = null) : BaseViewModel(scope) {
    private val confirmAmountFeature = ConfirmAmountFeature()
    val confirmAmountResult: MutableLiveData<ConfirmAmountResponse> = MutableLiveData()

    override fun handleFailure(failure: EnrollmentError) {
        postFailure(failure)
    }

    private fun handleSuccess(response: ConfirmAmountResponse) {
        runThenComplete { postResponse(response) }
    }

    private fun postResponse(response: ConfirmAmountResponse) {
        // postValue may be called off the main thread; if several values are posted before the
        // main thread runs, observers see only the last one.
        confirmAmountResult.postValue(response)
    }

    private fun requestConfirmAmount(amount: Long, transactionReferenceNumber: String) {
        confirmAmountFeature.execute(AnalyticsPair(amount, transactionReferenceNumber)) { result ->
            handleResult(result)
        }
    }

    private fun handleResult(result: Either<EnrollmentError, ConfirmAmountResponse>) {
        result.fold({ handleFailure(it) }, { handleSuccess(it) })
    }

    fun confirmAmount(amount: Long, transactionReferenceNumber: String) {
        runSingleUseCase { requestConfirmAmount(amount, transactionReferenceNumber) }
    }
}
