package com.galratra.android

import adapter.ScopedDataQueryDataAdapter
import adapter.ScopedDataQueryVariablesAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import app.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class ScopedDataQuery(
    val associateOID: String
) : Query<ScopedDataQuery.Data> {
  override fun id(): String {
    // Apollo generates this id from the query text, so it must be regenerated whenever
    // QUERY_DOCUMENT changes.
    return "4044c7465b3cd81eed1efb3ea7f4c617aabf4e0d344b9cbd762d37366e21edfc"
  }

  override fun name(): String {
    return "ScopedDataQuery"
  }

  override fun document(): String {
    return QUERY_DOCUMENT
  }

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ScopedDataQueryVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = ScopedDataQueryDataAdapter.obj()

  data class Data(
    val getScopedData: GetScopedData?
  ) : Query.Data

  data class GetScopedData(
    val workAssignments: Any?
  )

  companion object {
    val QUERY_DOCUMENT: String
      get() = "query ScopedDataQuery(\$associateOID: ID!) { getScopedData(aoid: \$associateOID) { workAssignments } }"
  }
}
