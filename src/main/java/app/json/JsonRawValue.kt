package app.json

/**
 * Wraps a string that writeValue emits as an unquoted JSON number.
 */
class JsonRawValue(value: String) {
    val rawValue: String = value
}
