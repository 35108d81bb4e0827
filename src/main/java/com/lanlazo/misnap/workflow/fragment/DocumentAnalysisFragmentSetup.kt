package com.lanlazo.misnap.workflow.fragment

import com.lanlazo.misnap.camera.CameraSettings
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.workflow.binding.loadAnimation

internal class DocumentAnalysisFragmentSetup(
        private val settings: MiSnapSettings,
        private val fragment: DocumentAnalysisFragment,
        private val model: MiSnapWorkflowViewModel,
        private val source: String
) : () -> Unit {

    private fun configureViews() {
        // Show/Animate recording icon
        if (CameraSettings.shouldRecordSession(settings.camera.videoRecord)) {
            with(fragment.binding.recordingIconView) {
                // use default drawable if it exists, otherwise leave drawable as it is
                fragment.drawableId(settings, source)?.let {
                    setDrawableId(it)
                }
                // use default animation if it exists
                fragment.animationId(settings, source)?.let {
                    setAnimation(loadAnimation(fragment.requireContext(), it))
                }
                // Runs only when the session is recorded. If no id was found, the icon keeps its
                // current drawable.
                start()
            }
        }
        val torchObserver = fragment.generateTorchEventObserver(settings, model)
        fragment.binding.torchView.torchEvents.observe(fragment.viewLifecycleOwner, torchObserver)
        // Observation is tied to viewLifecycleOwner, so it stops when the view is destroyed. The
        // observer is also kept on the fragment.
        fragment.torchEventObserver = torchObserver

        // torch view follows the torch events of the misnap view
        with(fragment.binding) {
            torchView.observe(fragment.viewLifecycleOwner, misnapView.torchEvents)
        }
    }

    /**
     * Must run after the view exists, because binding and viewLifecycleOwner are read throughout.
     */
    override fun invoke() = configureViews()
}
