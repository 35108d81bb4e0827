/*
 * Refreshes work activity for the action index read from the shared ref at run time.
 */
package com.galratra.android.selrator.ui

import kotlin.jvm.internal.Ref

internal class ClearActionIndex(
    private val presenter: SelraTorPresenter,
    private val actionIndex: Ref.IntRef
) {
    suspend fun run() {
        presenter.punchManager.refreshWorkActivity(actionIndex.element)
    }
}
