/*
 * Sends the confirmed transaction through SubmitTransactionUseCase, inside the base class's
 * runSingleUseCase, and reports the outcome through LiveData.
 */
package submit

import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.submit_transaction.SubmitTransactionUseCase
import kotlinx.coroutines.CoroutineScope
import timing.LongDelay
import timing.Timing

/** Submits the confirmed transaction: [result] gets its reference number, [failures] what went wrong. */
class SubmitViewModel(scope: CoroutineScope? = null) : BaseViewModel(scope) {
    val result = MutableLiveData<String>()
    val failures get() = failure

    fun submitTransaction(transactionReferenceNumber: String, promoCode: String, accountIdentifier: String, fundsTiming: Timing) = runSingleUseCase {
        // LongDelay is Timing.CheckImage, so CheckImage sends STANDARD and CreditCard sends
        // INSTANT.
        val timing = if (fundsTiming is LongDelay) "STANDARD" else "INSTANT"
        // A failed outcome goes to handleFailure; a success posts the reference number with
        // postValue, which works from a background thread.
        SubmitTransactionUseCase().execute(SubmitTransactionUseCase.Params(transactionReferenceNumber, promoCode, accountIdentifier, timing)) { outcome ->
            outcome.fold(::handleFailure) { runThenComplete { result.postValue(it) } }
        }
    }
}
