/*
 * Holds the Endpoint list that AppEndpoints scans for configuredEnv.
 */
package com.galratra.android.models

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class Endpoints(val endpoints: ArrayList<Endpoint>)
