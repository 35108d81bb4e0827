/*
 * Success result carrying the routing response, with success always set to true.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep

@Keep
data class OcrResponseSuccess(val bankRoutingResponse: BankRoutingResponse): OcrResponse(success = true)
