package com.galratra.android.selrator.model

import typeinfo.TypeCapture

import java.util.concurrent.ConcurrentHashMap

/**
 * The subclass records ConcurrentHashMap<String, RecentPunches> as its superclass type argument,
 * so the type survives erasure.
 */
internal class ClockEntriesTypeToken : TypeCapture<ConcurrentHashMap<String, RecentPunches>>()
