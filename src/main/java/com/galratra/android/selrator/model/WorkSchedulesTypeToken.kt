package com.galratra.android.selrator.model

import U8.a_2

/**
 * Subclassing keeps HashMap<String, WorkSchedulesResponse> in the superclass signature, readable
 * despite erasure.
 */
class WorkSchedulesTypeToken internal constructor() : a_2<HashMap<String, WorkSchedulesResponse>>()
