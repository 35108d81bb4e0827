/*
 * Holds one raw string as the single-line, serializable case of Mrz.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

@Serializable
data class Mrz1Line(val mrzString:String): Mrz()
