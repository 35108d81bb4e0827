// Stand-in for the bank-linking (Link) SDK, which no registry serves: the Link screens are not
// rebuilt. open() hands the token to whatever activity answers ACTION_LINK, and the activity's
// result (a public token, or an exit with an error code) comes back through LinkResultHandler,
// as the SDK reports it.
package com.pelleza.link

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.pelleza.link.configuration.LinkTokenConfiguration

object Plaid {
    const val ACTION_LINK = "com.pelleza.link.LINK"
    const val LINK_REQUEST_CODE = 3364
    const val EXTRA_LINK_TOKEN = "link_token"

    /** Refuses a blank token, as the SDK's create() does. */
    fun create(application: Application, configuration: LinkTokenConfiguration): PlaidHandler {
        require(configuration.token.isNotBlank()) { "The link token must not be blank" }
        return PlaidHandler(configuration)
    }
}

class PlaidHandler internal constructor(private val configuration: LinkTokenConfiguration) {
    fun open(activity: Activity): Boolean {
        val intent = Intent(Plaid.ACTION_LINK).putExtra(Plaid.EXTRA_LINK_TOKEN, configuration.token)
        activity.startActivityForResult(intent, Plaid.LINK_REQUEST_CODE)
        return true
    }
}
