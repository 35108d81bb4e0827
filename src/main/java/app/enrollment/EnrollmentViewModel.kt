/*
 * Takes date of birth, SSN and mobile phone, reformats the date and submits an enrollment request
 * through ExperienceType inside runSingleUseCase. The callback's Either is folded: an
 * EnrollmentError goes to postFailure, and a success is posted to enrollmentResult inside
 * runThenComplete.
 */
package app.enrollment

import androidx.lifecycle.MutableLiveData
import app.either.Either
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.CustomerEnrollmentRequest
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.ExperienceType
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.model.CustomerEnrollmentResponse
import kotlinx.coroutines.CoroutineScope
import errors.EnrollmentError

class EnrollmentViewModel(scope: CoroutineScope? = null) : BaseViewModel(scope) {

    /**
     * Written with postValue, so the callback may set it from any thread.
     */
    val enrollmentResult = MutableLiveData<CustomerEnrollmentResponse>()

    /**
     * The parameter order here (dob first) differs from submitEnrollment (ssn first), so arguments
     * are passed by position in swapped order.
     */
    fun enroll(dob: String, ssn: String, mobilePhone: String) {
        runSingleUseCase { submitEnrollment(ssn, dob, mobilePhone) }
    }

    private fun submitEnrollment(ssn: String, dob: String, mobilePhone: String) {
        // dob needs at least 8 characters: "01021990" becomes "01/02/1990", and a shorter string
        // makes substring throw.
        ExperienceType()
            .submit(
                CustomerEnrollmentRequest(
                    ssn = ssn,
                    dob = "${dob.substring(IntRange(0, 1))}/${dob.substring(IntRange(2, 3))}/${dob.substring(IntRange(4, 7))}",
                    mobilePhone = mobilePhone
                ))
            { this.subscribeToEnrollment(it) }
    }

    private fun subscribeToEnrollment(either: Either<EnrollmentError, CustomerEnrollmentResponse>) =
        either.fold(::handleError, ::handleResponse)

    private fun handleError(enrollmentError: EnrollmentError) {
        postFailure(enrollmentError)
    }

    private fun handleResponse(enrollmentResponse: CustomerEnrollmentResponse) {
        runThenComplete {
            postEnrollmentResult(enrollmentResponse)
        }
    }

    private fun postEnrollmentResult(enrollmentResponse: CustomerEnrollmentResponse) {
        enrollmentResult.postValue(enrollmentResponse)
    }
}
