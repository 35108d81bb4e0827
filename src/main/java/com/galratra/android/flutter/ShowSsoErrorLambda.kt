package com.galratra.android.flutter

import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError

private class ShowSsoErrorLambda(
    private val manager: FlutterManagerBase,
    private val error: SsoError
) {

    /**
     * Does nothing when the activity does not implement FederatedFlowInterface.
     */
    suspend operator fun invoke() {
        (manager.activity as? FederatedFlowInterface)?.showSsoError(error)
    }
}
