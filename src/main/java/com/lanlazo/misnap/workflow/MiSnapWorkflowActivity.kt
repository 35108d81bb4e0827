/*
 * Drives a list of capture steps one at a time. For each step, its settings are applied to the
 * shared view model, the license is checked, and frames are either injected or requested from a
 * camera. The model's results and error LiveData feed onStepDone, which records the outcome in the
 * process-wide Result list and then starts the next step or ends the activity. The step index is
 * kept in the saved state, so a recreated activity restarts the step it was on.
 */
package com.lanlazo.misnap.workflow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanlazo.misnap.camera.frameproducers.CameraWrapper
import com.lanlazo.misnap.camera.frameproducers.FrameLoader
import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer
import com.lanlazo.misnap.workflow.binding.toFinalResult
import com.lanlazo.misnap.workflow.fragment.MiSnapWorkflowViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the steps of a MiSnap workflow in order. Each step's outcome is added to [Result.results],
 * which the caller reads when the activity returns; a step that fails ends the workflow.
 */
class MiSnapWorkflowActivity : ComponentActivity() {

    private lateinit var model: MiSnapWorkflowViewModel
    private lateinit var steps: List<MiSnapSettings>
    private var stepIndex = 0
    private var camera: CameraWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this)[MiSnapWorkflowViewModel::class.java]
        // Each step arrives as its settings' JSON, in the order buildIntent put them. With no
        // extra the list is empty, and the first startStep finishes with RESULT_OK.
        steps = intent.getStringArrayExtra(EXTRA_STEPS).orEmpty().map { MiSnapSettings.fromJson(it) }
        // Both observers skip null values, so only a posted result or error counts as an outcome.
        model.results.observe(this) { result -> result?.let { onStepDone(MiSnapWorkflowStep.Result.Success(it)) } }
        model.error.observe(this) { error -> error?.let { onStepDone(MiSnapWorkflowStep.Result.Error(it)) } }
        // Only a fresh start empties the shared results. After recreation the earlier steps'
        // outcomes stay, and the current step runs again from its beginning.
        if (savedInstanceState == null) {
            Result.clearResults()
            startStep()
        } else {
            stepIndex = savedInstanceState.getInt(KEY_STEP_INDEX)
            startStep()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_STEP_INDEX, stepIndex)
    }

    private fun startStep() {
        if (stepIndex >= steps.size) {
            setResult(RESULT_OK)
            finish()
            return
        }
        val settings = steps[stepIndex]
        model.clearResults()
        model.applySettings(settings)
        // A license without the feature ends the workflow through the error observer, before any
        // camera is opened.
        try {
            LicenseUtil.featureEnabled(settings.license, MiSnapFeature.DOCUMENT.value)
        } catch (e: LicenseException) {
            model.postError(this, MiSnapWorkflowError.License(e.message ?: ""))
            return
        }
        openCamera(settings)
    }

    private fun openCamera(settings: MiSnapSettings) {
        // Injected frames take the camera's place.
        settings.camera.advanced.frameInjection?.let {
            // Injected frames are analyzed in place of a camera, so camera stays null for this
            // step.
            analyze(settings, FrameLoader(this, it).loadFrames())
            return
        }
        camera = CameraWrapper(this, this, settings.camera).also { producer ->
            producer.frameProducerEvents.observe(this) { event ->
                if (event is CameraWrapper.Event.InitializationError) {
                    // The camera is released before the error is posted, and that error then ends
                    // the workflow.
                    producer.release()
                    model.postError(this, MiSnapWorkflowError.Camera)
                }
            }
            producer.openCameraInstance()
        }
    }

    /**
     * Runs the step's analysis on [frames] until one needs nothing more of the user; that frame's
     * result, or the analysis's failure, ends the step.
     */
    private fun analyze(settings: MiSnapSettings, frames: List<Frame>) {
        val controller = MiSnapController(this, settings)
        controller.frameResult.observe(this) { model.postResults(toFinalResult(it)) }
        // Only a license failure from document analysis keeps its reason; every other controller
        // error becomes a generic analysis error.
        controller.errorResult.observe(this) { error ->
            val license = (error as? MiSnapController.ErrorResult.DocumentAnalysis)?.result as? MiSnapDocumentAnalyzer.Result.Failure.License
            model.postError(this, license?.let { MiSnapWorkflowError.License(it.reason) } ?: MiSnapWorkflowError.Analysis)
        }
        // Frames are analyzed off the main thread in a coroutine tied to the activity's lifecycle,
        // and outcomes return through the LiveData observers above.
        lifecycleScope.launch(Dispatchers.Default) {
            frames.forEach { controller.analyzeFrame(it) }
        }
    }

    private fun onStepDone(result: MiSnapWorkflowStep.Result) {
        Result.results.add(result)
        model.clearLiveData()
        // An error stops the workflow with RESULT_CANCELED; it is already in the recorded results,
        // so the caller can see which step failed.
        if (result is MiSnapWorkflowStep.Result.Error) {
            setResult(RESULT_CANCELED)
            finish()
        } else {
            stepIndex++
            startStep()
        }
    }

    override fun onDestroy() {
        camera?.release()
        super.onDestroy()
    }

    /** The outcomes of the last workflow, one per step run. */
    object Result {
        /**
         * Held by an object, so it outlives each activity instance and can be read by the caller
         * after the activity returns.
         */
        val results: MutableList<MiSnapWorkflowStep.Result> = mutableListOf()

        fun clearResults() = results.clear()
    }

    companion object {
        private const val EXTRA_STEPS = "com.lanlazo.misnap.workflow.STEPS"
        private const val EXTRA_COMBINED = "com.lanlazo.misnap.workflow.COMBINED"
        /**
         * Written in onSaveInstanceState and read back in onCreate.
         */
        private const val KEY_STEP_INDEX = "com.lanlazo.misnap.workflow.STEP_INDEX"

        /**
         * An Intent that runs [firstStep] and then [followingSteps]; [combinedWorkflow] marks steps
         * that make one session.
         */
        fun buildIntent(
            context: Context,
            firstStep: MiSnapWorkflowStep,
            followingSteps: Array<MiSnapWorkflowStep> = emptyArray(),
            combinedWorkflow: Boolean = false
        ): Intent = Intent(context, MiSnapWorkflowActivity::class.java)
            .putExtra(EXTRA_STEPS, (arrayOf(firstStep) + followingSteps).map { it.settings.toJson() }.toTypedArray())
            .putExtra(EXTRA_COMBINED, combinedWorkflow)
    }
}
