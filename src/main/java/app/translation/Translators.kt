/*
 * Holds a read-only list of TranslatorInfo entries, any of which may be null.
 */
package app.translation

public class Translators (
	public val translators: List<TranslatorInfo?>
)
