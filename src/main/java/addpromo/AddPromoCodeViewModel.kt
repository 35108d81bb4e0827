package addpromo

import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.add_promo_code.AddPromoCodeRequest
import com.renvilio.sdk.kotlin.common.features.add_promo_code.AddPromoCodeUseCase
import com.renvilio.sdk.kotlin.common.features.add_promo_code.model.AddPromoCodeResponse
import kotlinx.coroutines.CoroutineScope

/** Applies a promo code to the transaction: [result] gets the code with the amounts it gives, [failures] what went wrong. */
class AddPromoCodeViewModel(scope: CoroutineScope? = null) : BaseViewModel(scope) {
    val result = MutableLiveData<Pair<String, AddPromoCodeResponse>?>()
    val failures get() = failure

    fun addPromoCode(request: AddPromoCodeRequest) = runSingleUseCase {
        AddPromoCodeUseCase().execute(request) { outcome ->
            outcome.fold(::handleFailure) { runThenComplete { result.postValue(request.promoCode to it) } }
        }
    }
}
