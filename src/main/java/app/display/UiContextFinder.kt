package app.display

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.InputMethodService

/**
 * UiContext: A context type that is used for handling presentation UI.
 * This class is responsible for finding UiContext among its wrapped contexts.
 */
object UiContextFinder {
    /**
     * Walks the wrapper chain and returns the first Activity or InputMethodService. A wrapper with
     * a null base is returned as is. Reaching a non-wrapper context throws.
     */
    fun findUiContext(context: Context): Context {
        var currentContext = context
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            if (currentContext is InputMethodService) {
                return currentContext
            }
            if (currentContext.baseContext == null) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        throw IllegalArgumentException("Context $context is not a UiContext")
    }
}
