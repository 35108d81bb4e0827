package com.renvilio.sdk.android.ux.viewprovider

import logging.Logger

/** The SDK's log as its screens write to it: each message under the SDK's tag. */
internal fun Logger.log(message: Any?) = log("Ingo SDK", message)

internal fun Logger.log(logger: Logger, message: Any?) = logger.log("Ingo SDK", message)

internal fun Logger.debug(logger: Logger, message: Any?) = logger.debug("Ingo SDK", message)
