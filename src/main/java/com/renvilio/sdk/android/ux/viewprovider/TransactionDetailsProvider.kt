/*
 * Wraps one TransactionDetails value in a NoInstanceHolder subclass, exposing it publicly.
 */
package com.renvilio.sdk.android.ux.viewprovider

import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails

class TransactionDetailsProvider(
    val transactionDetails: TransactionDetails
) : NoInstanceHolder()
