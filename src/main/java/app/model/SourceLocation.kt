/*
 * Immutable record of a position in source: line, offset, length, optional file, package hash.
 */
package app.model

data class SourceLocation(
    val lineNumber: Int,
    val offset: Int,
    val length: Int,
    val sourceFile: String?,
    val packageHash: Int
)
