package com.galratra.android.selrator.model

import serialization.JsonKey

data class GeographicPayDifferentialCode(

    @JsonKey("codeValue")
    val codeValue: String? = null,

    @JsonKey("longName")
    val longName: String? = null)
