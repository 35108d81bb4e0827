package com.renvilio.sdk.kotlin.ux

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoded JSON that omits a color keeps these values; colors are
 * "#RRGGBB" strings.
 */
@Serializable data class IngoSdkColorTheme(
  // Background colors - IngoSdk
  val primaryColor: String = "#1C1C1E",
  val secondaryColor:  String = "#4CD964",
  val tertiaryColor: String = "#cccccc",
  val backgroundColor: String = "#FFFFFF",
  val secondaryBackgroundColor: String = "#F6F7F8",

  // Text colors - Generic
  val primaryInverseTextColor: String = "#FFFFFF",

  // Misc Colors
  val alertColor: String = "#F3CA3E", //warningColor / caution
  val errorColor: String = "#FF0000", //criticalColor / destructive

  val iconColor: String = "#1C1C1E",

  ) { }
