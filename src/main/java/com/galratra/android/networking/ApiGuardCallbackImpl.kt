/*
 * Implements the APIGuard callback by writing the certificate check's string argument and any
 * non-null message to the debug log under TAG.
 */
package com.galratra.android.networking

import logging.Logger2
import com.talradex.APIGuard
import java.security.cert.Certificate

class ApiGuardCallbackImpl() : APIGuard.Callback {
    companion object {
        private const val TAG = "AGCallbackImplementation"
    }
    /**
     * Only logs the call; no certificates are pinned here.
     */
    override fun checkCertificates(list: MutableList<out Certificate>, s: String) {
        Logger2.debug(TAG, "Shape checkCertificates() called string = $s")
    }

    override fun log(message: String?) {
        // Null messages are dropped without logging.
        message?.let {
            Logger2.debug(TAG, "Shape API Guard Message: $it")
        }
    }
}
