/*
 * Holds nullable account identifiers, each null until assigned after construction.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep

@Keep
class FinancialAccount {
    var routingNumber: String? = null
    var financialInstitutionNumber: String? = null
    var transitNumber: String? = null
    var accountNumber: String? = null
}
