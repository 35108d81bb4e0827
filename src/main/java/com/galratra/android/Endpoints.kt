/*
 * Wraps the list of per-environment Endpoint entries, which Gson reads from the JSON key
 * endpoints.
 */
package com.galratra.android

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
internal data class Endpoints(val endpoints: ArrayList<Endpoint>)
