/*
 * A code and name, both nullable but required as constructor arguments.
 */
package com.galratra.android.selrator.model

data class CategoryCode(
    val code: String?,
    val name: String?
)
