/*
 * Gson type token for a string-keyed HashMap of WorkSchedulesResponse.
 */
package com.galratra.android.selrator.model

import com.google.gson.reflect.TypeToken

class WorkSchedulesTypeToken internal constructor() : TypeToken<HashMap<String, WorkSchedulesResponse>>()
