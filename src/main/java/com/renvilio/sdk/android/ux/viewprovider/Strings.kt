/*
 * Gives the screens short names for string resource ids in resources.R, and each value is just an
 * Int id.
 */
package com.renvilio.sdk.android.ux.viewprovider

import resources.R

/** The check-cashing SDK's texts, by the names its screens use. */
object Strings {
    /**
     * Field names and resource names differ, so check the resource name before reusing a field.
     */
    val cardLabel = R.string.ingo_currency_symbol
    val cardSuffix = R.string.ingo_decimal_point
    val cardTitle = R.string.ingo_funds_timing_title
    val nextButton = R.string.ingo_next_3
    val selectPrompt = R.string.ingo_select_funds_timing
    val selectedPrompt = R.string.ingo_selected_funds_timing
    val amountLabel = R.string.ingo_amount_3
    val dateLabel = R.string.ingo_date_3
    val statusIconDescription = R.string.ingo_status_3
    val transactionsTitle = R.string.ingo_transactions_title
}
