/*
 * Gson type token for reading a JSON array as List<WorkAssignment>.
 */
package com.galratra.android.selrator.model

import com.google.gson.reflect.TypeToken

class WorkAssignmentListTypeToken internal constructor() : TypeToken<List<WorkAssignment>>()
