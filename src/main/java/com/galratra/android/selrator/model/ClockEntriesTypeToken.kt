/*
 * Gson type token for a concurrent map from strings to RecentPunches.
 */
package com.galratra.android.selrator.model

import com.google.gson.reflect.TypeToken

import java.util.concurrent.ConcurrentHashMap

internal class ClockEntriesTypeToken : TypeToken<ConcurrentHashMap<String, RecentPunches>>()
