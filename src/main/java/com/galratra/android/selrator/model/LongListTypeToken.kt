package com.galratra.android.selrator.model

import typeinfo.TypeCapture

/**
 * The subclass records ArrayList<Long> as its superclass type argument, so the element type
 * survives erasure.
 */
internal class LongListTypeToken : TypeCapture<ArrayList<Long>>()
