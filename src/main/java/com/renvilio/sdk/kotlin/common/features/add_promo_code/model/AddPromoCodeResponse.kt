package com.renvilio.sdk.kotlin.common.features.add_promo_code.model

import com.renvilio.sdk.kotlin.common.features.validate_promo_code.model.PromoCodeResponse

/** The amounts of a transaction with its promo code applied, as the confirm-details screen names them. */
typealias AddPromoCodeResponse = PromoCodeResponse
