/*
 * Shows the view found at this component's position on a wizard screen. enrich gets a view id for
 * that position through getIDForPosition and makes the view visible. An id of 0 or a missing view
 * only logs a warning and leaves the layout unchanged. getThis gives the base class its typed
 * self-reference.
 */
package com.galratra.android.models.wizard.components

import logging.Logger2
import android.view.View
import com.galratra.android.models.wizard.BaseComponent
import wizard.WizardFlow

class GenericComponent(name: String) : BaseComponent<GenericComponent>(name) {
    override fun getThis(): GenericComponent {
        return this
    }

    companion object {
        const val LOGTAG = "GenericComponent"
    }

    override fun enrich(v: View, listener: WizardFlow.WizardInputListener) {
        val viewId = getIDForPosition(v)

        if (viewId == 0) {
            Logger2.warn(LOGTAG, "Unable to find position [" + position + "] when building GenericComponent")
        } else {
            val genericTextView = v.findViewById<View>(viewId)

            if (genericTextView == null) {
                Logger2.warn(LOGTAG, "Unable to find TextView for position [" + position + "] when building GenericComponent")
            } else {
                genericTextView.visibility = View.VISIBLE
            }
        }
    }
}
