/*
 * Sealed, serializable base whose subclasses, such as Mrz1Line, form a closed set.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

@Serializable
sealed class Mrz
