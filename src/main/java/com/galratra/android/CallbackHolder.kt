package com.galratra.android

/**
 * Holds a listener that takes an Int code; GalraTraApplication treats 0 as enabled.
 */
open class CallbackHolder(val callback: (Int) -> Unit)
