package com.renvilio.sdk.kotlin.common.features.add_promo_code

import com.renvilio.sdk.kotlin.common.features.validate_promo_code.model.PromoCodeRequest

/** The promo code request (transaction, code, account), as the confirm-details screen names it. */
typealias AddPromoCodeRequest = PromoCodeRequest
