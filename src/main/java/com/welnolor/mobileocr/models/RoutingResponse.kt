/*
 * Holds a status and account, both null until assigned.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep

@Keep
class RoutingResponse {
    var status: String? = null
    var financialAccount: FinancialAccount? = null
}
