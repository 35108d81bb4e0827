package com.galratra.android.controlgenerators

import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import android.view.ViewGroup
import app.localization.LocalizationManager
import com.galratra.android.models.journey.Definitions
import com.galratra.android.models.journey.controllers.NavigationController

/**
 * The MyTeam page: its journey's definitions carry a mini-app controller, which is invoked in
 * place of the journey's controls, over an emptied container.
 */
class MyTeamControlGenerator(
    activity: NativeHostView,
    viewModel: ProfileView,
    localizationManager: LocalizationManager,
    container: ViewGroup,
    navigationController: NavigationController,
    definitions: Definitions?,
) : BaseControlView() {
    init {
        this.context = activity.activity
        this.host = activity
        this.viewModel = viewModel
        container.removeAllViews()
        this.container = container
        definitions?.miniappcontroller?.miniAppController?.invoke(activity)
    }
}
