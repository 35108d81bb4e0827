/*
 * Holds one pay rate given in several periods: annual, pay-period, semi-monthly, biweekly, weekly,
 * daily, monthly and hourly. Each period is its own nested object, alongside a recording basis
 * code.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a JSON object that omits a key leaves that rate null.
 * Callers must check each one.
 */
data class BaseRemuneration(
    @SerializedName("annualRateAmount")
    val annualRateAmount: AnnualRateAmount? = null,

    @SerializedName("payPeriodRateAmount")
    val payPeriodRateAmount: PayPeriodRateAmount? = null,

    @SerializedName("semiMonthlyRateAmount")
    val semiMonthlyRateAmount: SemiMonthlyRateAmount? = null,

    @SerializedName("biweeklyRateAmount")
    val biweeklyRateAmount: BiweeklyRateAmount? = null,

    @SerializedName("recordingBasisCode")
    val recordingBasisCode: RecordingBasisCode? = null,

    @SerializedName("weeklyRateAmount")
    val weeklyRateAmount: WeeklyRateAmount? = null,

    @SerializedName("dailyRateAmount")
    val dailyRateAmount: DailyRateAmount? = null,

    @SerializedName("monthlyRateAmount")
    val monthlyRateAmount: MonthlyRateAmount? = null,

    @SerializedName("hourlyRateAmount")
    val hourlyRateAmount: HourlyRateAmount? = null
)
