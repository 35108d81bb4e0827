/*
 * Gson type token for reading an ArrayList of Long values.
 */
package com.galratra.android.selrator.model

import com.google.gson.reflect.TypeToken

internal class LongListTypeToken : TypeToken<ArrayList<Long>>()
