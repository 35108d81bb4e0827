package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.drop

@OptIn(ExperimentalMaterial3Api::class)
class SheetStateObserver (
    private val sheetState: SheetState,
    private val provider: SheetViewProvider
){
    /**
     * Checks if the sheet is currently visible.
     *
     * @return true if visible, false otherwise.
     */
    private fun isSheetVisible(state: SheetState): Boolean {
        return state.isVisible
    }

    /**
     * Observes the state of the sheet and notifies the provider.
     */
    suspend fun observe() {
        // snapshotFlow emits only when the read value changes, and drop(1) skips the value read on
        // first collection, so the provider hears only changes after observation starts.
        snapshotFlow { isSheetVisible(sheetState) }
            .drop(1)
            .collect { visible ->
                provider.onSheetChanged.invoke(visible)
            }
    }
}
