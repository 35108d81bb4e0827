/*
 * Requests one page of transaction history through a use case and publishes the outcome to
 * observers. fetchTransactionHistory hands the work to runSingleUseCase, whose lambda calls the
 * companion's requestTransactionHistory with the view model itself as the last argument. The use
 * case callback then folds its Either result. An EnrollmentError goes to the base class's
 * handleFailure, and a TransactionHistoryResponse goes through runThenComplete into
 * responseLiveData.
 */
package app.history.viewmodel

import androidx.lifecycle.MutableLiveData
import app.either.Either
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.history.GetTransactionHistoryUseCase
import com.renvilio.sdk.kotlin.common.features.history.GetTransactionHistoryUseCaseParameters
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionHistoryResponse
import kotlinx.coroutines.CoroutineScope as N_2
import errors.EnrollmentError

class TransactionHistoryViewModel @JvmOverloads constructor(scope: N_2? = null) : BaseViewModel(scope) {
    /**
     * Receives each successful page through postValue, so the value may be set from a non-main
     * thread and observers see it later on the main thread.
     */
    val responseLiveData = MutableLiveData<TransactionHistoryResponse>()

    /**
     * The argument order here differs from requestTransactionHistory's, which takes the reference
     * number first and the page size last. The use case parameters are built with named arguments.
     */
    fun fetchTransactionHistory(pageSize: Int, pageNumber: Int, transactionReferenceNumber: String) {
        runSingleUseCase { requestTransactionHistory(transactionReferenceNumber, pageNumber, pageSize, this) }
    }

    /**
     * These helpers have no receiver of their own, so each one reaches the view model through its
     * explicit parameter.
     */
    private companion object {
        private fun requestTransactionHistory(
            transactionRefNumber: String,
            pageNumber: Int,
            pageSize: Int,
            TransactionHistoryViewModel: TransactionHistoryViewModel
        ) {
            GetTransactionHistoryUseCase().execute(
                GetTransactionHistoryUseCaseParameters(transactionRefNumber, pageNumber = pageNumber, pageSize = pageSize)
            ) { result: Either<EnrollmentError, TransactionHistoryResponse> ->
                result.fold(
                    { o: EnrollmentError ->
                        handleError(
                            TransactionHistoryViewModel,
                            o
                        )
                    },
                    { transactionHistoryResponse: TransactionHistoryResponse ->
                        handleResponse(
                            TransactionHistoryViewModel,
                            transactionHistoryResponse
                        )
                    }
                )
            }
        }

        private fun handleResponse(
            TransactionHistoryViewModel: TransactionHistoryViewModel,
            transactionHistoryResponse: TransactionHistoryResponse
        ) {
            TransactionHistoryViewModel.runThenComplete {
                postResponse(
                    TransactionHistoryViewModel,
                    transactionHistoryResponse
                )
            }
        }

        private fun handleError(
            TransactionHistoryViewModel: TransactionHistoryViewModel,
            it: EnrollmentError
        ) {
            TransactionHistoryViewModel.handleFailure(it)
        }

        private fun postResponse(
            TransactionHistoryViewModel: TransactionHistoryViewModel,
            transactionHistoryResponse: TransactionHistoryResponse
        ) {
            TransactionHistoryViewModel.responseLiveData.postValue(transactionHistoryResponse)
        }
    }
}
