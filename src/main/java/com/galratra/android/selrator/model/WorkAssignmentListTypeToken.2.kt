package com.galratra.android.selrator.model

import typeinfo.TypeCapture

/**
 * The subclass records List<WorkAssignment> as its superclass type argument, which survives
 * erasure at runtime.
 */
internal class WorkAssignmentListTypeToken : TypeCapture<List<WorkAssignment>>()
