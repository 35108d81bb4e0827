/*
 * Loads content for a URL through HtmlContentInteractor and publishes the outcome. loadUrl starts
 * the use case, and the interactor returns an Either to handleResult. A left EnrollmentError goes
 * to postFailure. A right string is posted to resultLiveData inside runThenComplete.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.either.Either
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.html_content.HtmlContentInteractor
import errors.EnrollmentError
import kotlinx.coroutines.CoroutineScope

class HtmlContentViewModel(
    scope: CoroutineScope? = null
) : BaseViewModel(scope) {
    private val contentRepository = HtmlContentInteractor()
    val resultLiveData = MutableLiveData<String>()

    /**
     * fold sends the left error to onContentLoaded, which only reports failure, and the right
     * string to onUrlReceived.
     */
    private fun handleResult(result: Either<EnrollmentError, String>) =
        result.fold(::onContentLoaded, ::onUrlReceived)

    private fun onContentLoaded(failure: EnrollmentError) = postFailure(failure)

    private fun onUrlReceived(url: String) = runThenComplete { postContent(url) }

    private fun postContent(content: String) = resultLiveData.postValue(content)

    fun loadUrl(url: String) = runSingleUseCase { fetchContent(url) }

    private fun fetchContent(url: String) =
        contentRepository.execute(url, ::handleResult)
}
