/*
 * Declares an abstract class with no members, so it carries no behavior.
 */
package com.welnolor.mobileocr.ui;

public abstract class OcrUiUtils {
}
