package com.galratra.android.selrator

/**
 * OperationResult is a class that allows us to return results from
 * our operations that are different than just a boolean return value
 */
class OperationResult {
    private var status = SelraTorOutcome.FAIL
    private var message: String? = null

    /**
     * With no argument or false the status stays FAIL; true gives SUCCESS.
     */
    constructor(success: Boolean = false) {
        if (success) {
            status = SelraTorOutcome.SUCCESS
        }
    }

    /**
     * A message always sets UNAUTHORIZED, replacing the FAIL set by the delegated constructor.
     */
    constructor(message: String) : this(false) {
        // bad credentials
        this.message = message
        status = SelraTorOutcome.UNAUTHORIZED
    }

    /**
     * A result with its status and a message telling more, such as how a punch sync ended.
     */
    constructor(success: Boolean, message: String) : this(success) {
        this.message = message
    }

    fun getMessage(): String? = message

    fun getStatus(): SelraTorOutcome = status
}
