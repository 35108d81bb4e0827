package com.galratra.android.selrator.model

import U8.a_2

/**
 * Subclassing keeps List<WorkAssignment> in the superclass signature, readable at runtime despite
 * erasure.
 */
class WorkAssignmentListTypeToken internal constructor() : a_2<List<WorkAssignment>>()
