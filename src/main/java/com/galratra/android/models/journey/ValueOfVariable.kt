/*
 * Holds one mutable variable name as its only field.
 */
package com.galratra.android.models.journey

class ValueOfVariable(
    var variable: String
)
