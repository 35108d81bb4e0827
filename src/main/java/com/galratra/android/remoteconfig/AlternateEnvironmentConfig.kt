package com.galratra.android.remoteconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** POJO class representing the Alternate entry point accesscode feature configuration */
@Keep
data class AlternateEnvironmentConfig(
  @SerializedName("accessCodes") val accessCodes: List<AccessCode> = listOf()
) : Serializable {

  /**
   * Every field has a default, so a missing JSON field yields an empty code that counts as
   * enabled.
   */
  @Keep
  data class AccessCode(
    @SerializedName("code") val code: String = "",
    @SerializedName("enabled") val enabled: Boolean = true
  ) : Serializable
}
