/*
 * Callbacks for the start of a line, the end of a line and each word of processed text.
 */
package com.galratra.android;

interface TextProcessor {
	void onStartLine();
	void onEndLine();
	void onWord(TextWord word);
}
