/*
 * Pairs a category code with settings keyed by string, and groups lowercase punch action names
 * into punch-in and punch-out lists.
 */
package com.galratra.android.selrator.model

data class TimeConfigurationSettings(
    val categoryCode: CategoryCode?,
    val settings: Map<String, TimeSetting>?
) {

    companion object {
        val CLOCK_IN_VALUES = arrayListOf("clockin", "startwork")
        private val MEAL_OUT_VALUES = arrayListOf("lunchout", "mealout")
        private val MEAL_IN_VALUES = arrayListOf("mealreturn")
        val CLOCK_OUT_VALUES = arrayListOf("clockout", "endwork")
        val TRANSFER_VALUES = arrayListOf("transfer", "changework")

        /**
         * Meal return counts as a punch in, giving clockin, startwork, transfer, changework and
         * mealreturn.
         */
        val PUNCH_IN_VALUES = arrayListOf(CLOCK_IN_VALUES, TRANSFER_VALUES, MEAL_IN_VALUES).flatten()

        val PUNCH_OUT_VALUES = arrayListOf(CLOCK_OUT_VALUES, MEAL_OUT_VALUES).flatten()
    }
}
