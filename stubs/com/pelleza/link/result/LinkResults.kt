// Stand-in for the bank-linking (Link) SDK's results; see com/pelleza/link/Plaid.kt. A Link
// activity result of RESULT_OK with a public token is a success; anything else is an exit,
// carrying the error code that the result names, if any.
package com.pelleza.link.result

import android.app.Activity
import android.content.Intent
import com.pelleza.link.Plaid
import org.json.JSONObject

class LinkSuccessMetadata(val metadataJson: String)

class LinkSuccess(val publicToken: String, val metadata: LinkSuccessMetadata)

class LinkError(val errorCode: String, val errorMessage: String)

class LinkExit(val error: LinkError?)

class LinkResultHandler(
    private val onSuccess: (LinkSuccess) -> Unit,
    private val onExit: (LinkExit) -> Unit
) {
    /** Returns false for a result that isn't Link's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != Plaid.LINK_REQUEST_CODE) return false
        val publicToken = data?.getStringExtra(EXTRA_PUBLIC_TOKEN)
        if (resultCode == Activity.RESULT_OK && publicToken != null) {
            val metadata = data.getStringExtra(EXTRA_METADATA) ?: JSONObject().toString()
            onSuccess(LinkSuccess(publicToken, LinkSuccessMetadata(metadata)))
        } else {
            val error = data?.getStringExtra(EXTRA_ERROR_CODE)?.let {
                LinkError(it, data.getStringExtra(EXTRA_ERROR_MESSAGE) ?: "")
            }
            onExit(LinkExit(error))
        }
        return true
    }

    companion object {
        const val EXTRA_PUBLIC_TOKEN = "link_public_token"
        const val EXTRA_METADATA = "link_metadata"
        const val EXTRA_ERROR_CODE = "link_error_code"
        const val EXTRA_ERROR_MESSAGE = "link_error_message"
    }
}
