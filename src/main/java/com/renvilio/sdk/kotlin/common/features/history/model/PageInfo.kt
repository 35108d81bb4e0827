/*
 * Serializable paging metadata: the total item count, the page number and the page size.
 */
package com.renvilio.sdk.kotlin.common.features.history.model

import kotlinx.serialization.Serializable

@Serializable
data class PageInfo(
    val totalCount: Int,
    val pageNumber: Int,
    val pageSize: Int
)
