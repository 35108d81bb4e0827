package com.lanlazo.misnap.workflow.fragment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanlazo.misnap.core.LiveDataUtil
import com.lanlazo.misnap.core.MiSnapMibiData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.workflow.MiSnapErrorResult
import com.lanlazo.misnap.workflow.MiSnapFinalResult
import com.lanlazo.misnap.workflow.MiSnapWorkflowError
import com.lanlazo.misnap.workflow.binding.VoiceProgressResult
import com.lanlazo.misnap.workflow.util.FailoverReasonsHandler

/**
 * Shared workflow state: settings, results and errors as LiveData, plus cached results and voice
 * recordings kept across fragments.
 */
class MiSnapWorkflowViewModel : ViewModel() {
    internal var cachedFinalResult: MiSnapFinalResult? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Save off the latest result from the workflow.
     *
     * This result can be used from a "review" step.
     */
    var reviewFinalResult: MiSnapFinalResult? = null

    /**
     * MiSnap settings of the session
     */
    private val _settings = MutableLiveData<MiSnapSettings>()
    val settings: LiveData<MiSnapSettings>
        get() = _settings

    /**
     * Results from MiSnap
     */
    private val _results = MutableLiveData<MiSnapFinalResult?>()
    val results: LiveData<MiSnapFinalResult?>
        get() = _results

    /**
     * Errors of the workflow
     */
    private val _error = MutableLiveData<MiSnapErrorResult?>()
    val error: LiveData<MiSnapErrorResult?>
        get() = _error

    /**
     * Errors from the Navigation-Component
     */
    private val _navigationErrors = MutableLiveData<NavigationError?>()
    val navigationErrors: LiveData<NavigationError?>
        get() = _navigationErrors

    /**
     * Voice recordings of the session
     */
    internal var voiceRecordings: List<VoiceRecording> = ArrayList()

    internal var cachedVoiceProgressResult: VoiceProgressResult? = null

    val failoverReasonsHandler = FailoverReasonsHandler()

    /**
     * Start a MibiData session and apply the MiSnap settings
     */
    fun applySettings(settings: MiSnapSettings) {
        // The session is keyed by this class name. postResults releases the same key, so both must
        // use the same name.
        MibiData.startSession(this::class.java.name, settings)
        updateState(settings)
        // nullify any previous errors
        LiveDataUtil.updateValue(_error, null)
    }

    internal fun clearLiveData() {
        // Values are reset to null rather than left as they were, so observers receive null and
        // must handle it.
        LiveDataUtil.updateValue(_results, null)
        LiveDataUtil.updateValue(_error, null)
        LiveDataUtil.updateValue(_navigationErrors, null)
    }
    /**
     * Reset the cached results, voice recordings and live data
     */
    fun clearResults() {
        clearLiveData()
        cachedFinalResult = null
        reviewFinalResult = null
        // A new list replaces the old one rather than clearing it, so anyone holding the old list
        // keeps its contents.
        voiceRecordings = ArrayList()
        cachedVoiceProgressResult = null
    }

    /**
     * Post a new error and collect all MibiData related to the session
     */
    internal fun postError(context: Context, error: MiSnapWorkflowError) {
        // MibiData is gathered at the moment of the error. Unlike postResults, the session is not
        // released here.
        val mibiData = MibiData.toMiSnapMibiData(context)
        LiveDataUtil.updateValue(_error, MiSnapErrorResult(error, mibiData))
    }

    internal fun postNavigationError(navigationError: NavigationError) {
        LiveDataUtil.updateValue(_navigationErrors, navigationError)
    }

    /**
     * Post a new result and release the MibiData session
     */
    internal fun postResults(result: MiSnapFinalResult) {
        // Ends the session started in applySettings. The result is posted only after the release.
        MibiData.releaseSession(this::class.java.name)
        LiveDataUtil.updateValue(_results, result)
    }

    /**
     * Directly Update LiveData wrapper
     */
    internal fun updateState(settings: MiSnapSettings) {
        LiveDataUtil.updateValue(_settings, settings)
    }

    /**
     * Because this holds a ByteArray, the generated equals and hashCode compare voiceBytes by
     * reference, not by content.
     */
    data class VoiceRecording(
            val voiceBytes: ByteArray,
            val misnapMibiData: MiSnapMibiData,
            val rts: String?
    )
}
