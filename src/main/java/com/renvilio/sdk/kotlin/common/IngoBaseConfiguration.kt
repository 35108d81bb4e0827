package com.renvilio.sdk.kotlin.common

/** The customer the SDK was started for; results name this customer. */
class IngoBaseConfiguration(val customerId: String)
