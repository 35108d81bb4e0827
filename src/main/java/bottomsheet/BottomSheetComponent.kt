package bottomsheet

import android.content.Context
import androidx.core.widget.NestedScrollView
import app.localization.LocalizationManager

/**
 * Content that the main screen's modal bottom sheet shows, one at a time.
 */
interface BottomSheetComponent {

    /** Fills the sheet's view; returns whether there is content to show. */
    fun attach(view: NestedScrollView, context: Context, localizationManager: LocalizationManager): Boolean

    /** Called when the sheet closes or the component is replaced. */
    fun close()
}
