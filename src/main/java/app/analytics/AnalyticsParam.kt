package app.analytics

/**
 * The parameters of an analytics event. Each is reported under its own name unless it sets a key.
 */
enum class AnalyticsParam(val key: String? = null) {
    Category, Action, Label, value,
    CustomDimension_13, CustomDimension_14, CustomDimension_15, CustomDimension_18, CustomDimension_19
}
