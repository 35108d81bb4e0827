package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

/**
 * Data class representing the fields of a machine-readable zone (MRZ)
 */
@Serializable
data class MrzData(
  val documentNumber: String,
  val dateOfBirth: String,
  val dateOfExpiry: String,
  val country: String,
  val documentCode: String,
  val optionalData1: String = "<<<<<<<<<<<<<<"
) : Mrz()
