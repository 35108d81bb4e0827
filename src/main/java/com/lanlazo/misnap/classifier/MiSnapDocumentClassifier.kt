package com.lanlazo.misnap.classifier

import android.content.Context
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.ALL
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.Companion.isRoutineSupported
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.MRZ_1_LINE
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.MRZ_2_LINE
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.MRZ_3_LINE
import com.lanlazo.misnap.classifier.MiSnapDocumentClassifier.ClassificationRoutine.TEXT_RECOGNITION
import com.lanlazo.misnap.classifier.util.ClassificationUtil
import com.lanlazo.misnap.core.DocumentClassification
import com.lanlazo.misnap.core.DocumentClassification.Type.UNKNOWN
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Document.Advanced.DocType
import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Document.ExtractionRequirement
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.detector.MiSnapDocumentDetector
import com.lanlazo.misnap.detector.MiSnapDocumentDetector.Detections
import com.lanlazo.misnap.detector.MiSnapDocumentDetector.DetectorType
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer
import java.lang.ref.WeakReference

/**
 * The internal constructor takes every analyzer ready-made. The public one builds them all from
 * one settings object and one license.
 */
class MiSnapDocumentClassifier internal constructor (
    activityContext: Context,
    license: String,
    private val misnapDocumentAnalyzer: MiSnapDocumentAnalyzer,
    private val misnapMrzDetector: MiSnapDocumentDetector,
    private val mrz1LineDocumentAnalyzer: MiSnapDocumentAnalyzer,
    private val mrz2LineDocumentAnalyzer: MiSnapDocumentAnalyzer,
    private val mrz3LineDocumentAnalyzer: MiSnapDocumentAnalyzer,
    private val textRecognizer: DocumentClassifier,
) {
    /**
     * @param activityContext Package-specific context from an
     * [Activity][android.app.Activity].
     */
    constructor(
        activityContext: Context,
        settings: MiSnapSettings.Analysis,
        license: String
    ) : this(
        activityContext = activityContext,
        license = license,
        misnapDocumentAnalyzer = MiSnapDocumentAnalyzer(
            activityContext,
            settings.document.clone().apply {
                // The GENERIC analyzer only locates the document. Its four corners are what the
                // MRZ detector searches within.
                advanced.setDocType(DocType.GENERIC)
            },
            license
        ),
        misnapMrzDetector = MiSnapDocumentDetector(license, DetectorType.MRZ_DETECTOR),
        mrz1LineDocumentAnalyzer = MiSnapDocumentAnalyzer(
            activityContext,
            settings.document.clone().apply {
                // Each MRZ analyzer is set to the DocType for its line count: ONE_LINE_MRZ for one
                // line, PASSPORT for two and TD1 for three.
                advanced.setDocType(DocType.ONE_LINE_MRZ)
                setDocumentExtractionRequirement(ExtractionRequirement.OPTIONAL)
            },
            license
        ),
        mrz2LineDocumentAnalyzer = MiSnapDocumentAnalyzer(
            activityContext,
            settings.document.clone().apply {
                advanced.setDocType(DocType.PASSPORT)
                setDocumentExtractionRequirement(ExtractionRequirement.OPTIONAL)
            },
            license
        ),
        mrz3LineDocumentAnalyzer = MiSnapDocumentAnalyzer(
            activityContext,
            settings.document.clone().apply {
                advanced.setDocType(DocType.TD1)
                setDocumentExtractionRequirement(ExtractionRequirement.OPTIONAL)
            },
            license
        ),
        textRecognizer = DocumentClassifier(license)
    )
    private companion object

    private val session: MibiData.Session = MibiData.bindSession()
    /**
     * Held weakly so the classifier does not keep the activity alive. If it has been collected,
     * text recognition yields UNKNOWN.
     */
    private val contextRef: WeakReference<Context> = WeakReference(activityContext)
    private var licenseExpired: Boolean = false
    private var licenseError: String? = null

    init {
        // The license is checked once, here. If featureEnabled throws, isExpired is never
        // evaluated, and the stored message makes every classify call fail before any analysis.
        try {
            LicenseUtil.featureEnabled(
                license,
                MiSnapFeature.DOCUMENT_CLASSIFICATION.value
            )
            licenseExpired = LicenseUtil.isExpired(license)
            licenseError = null
        } catch (licenseException: LicenseException) {
            licenseError = licenseException.message
        }
    }

    /**
     * ADT of MiSnapDocumentClassifier outcomes with classification result data.
     */
    sealed class Result {
        /**
         * Analysis results for one frame.
         *
         * @property documentClassification Result containing the classification or UNKNOWN
         */
        data class Processed(val documentClassification: DocumentClassification) : Result()

        /**
         * Failure results for one frame.
         */
        sealed class Failure : Result() {
            /**
             * License key error.
             */
            data class License(val reason: String) : Failure()
            /**
             * Missing extracted native library.
             */
            object LibraryLoad : Failure()
            /**
             * Invalid image size.
             */
            object ImageFormat : Failure()
            /**
             * Native algorithm failed.
             */
            object Execution : Failure()
        }
    }

    /**
     * Only ImageFormat, Execution and LibraryLoad are logged here. License failures at entry are
     * logged separately in classify.
     */
    private fun logFailure(error: Result.Failure) {
        when (error) {
            is Result.Failure.ImageFormat -> session.addUxpEvent("EDCII")
            Result.Failure.Execution -> session.addUxpEvent("EDCEX")
            Result.Failure.LibraryLoad -> session.addUxpEvent("EDCLL")
            else -> { /* no-op */ }
        }
    }

    private fun mapAnalyzerFailure(result: MiSnapDocumentAnalyzer.Result.Failure): Result.Failure =
        when (result) {
            is MiSnapDocumentAnalyzer.Result.Failure.ImageFormat -> Result.Failure.ImageFormat
            is MiSnapDocumentAnalyzer.Result.Failure.LibraryLoad -> Result.Failure.LibraryLoad
            is MiSnapDocumentAnalyzer.Result.Failure.License -> Result.Failure.License(result.reason)
        }

    /**
     * A detector InputError has no counterpart, so it is reported as Execution.
     */
    private fun mapDetectorFailure(result: MiSnapDocumentDetector.Result.Failure): Result.Failure =
        when (result) {
            is MiSnapDocumentDetector.Result.Failure.ImageFormat -> Result.Failure.ImageFormat
            is MiSnapDocumentDetector.Result.Failure.LibraryLoad -> Result.Failure.LibraryLoad
            is MiSnapDocumentDetector.Result.Failure.License -> Result.Failure.License(result.reason)
            is MiSnapDocumentDetector.Result.Failure.InputError -> Result.Failure.Execution
        }

    /**
     * Folds the text classifier's failures onto the four public outcomes. Interrupted and
     * UnknownFailure both become Execution.
     */
    private fun mapTextFailure(result: DocumentClassifier.ClassificationResult.Failure): Result.Failure =
        when (result) {
            DocumentClassifier.ClassificationResult.Failure.ModelUnavailable -> Result.Failure.LibraryLoad
            DocumentClassifier.ClassificationResult.Failure.ExecutionFailed -> Result.Failure.Execution
            DocumentClassifier.ClassificationResult.Failure.NoInput -> Result.Failure.ImageFormat
            DocumentClassifier.ClassificationResult.Failure.InvalidInput -> Result.Failure.ImageFormat
            DocumentClassifier.ClassificationResult.Failure.Interrupted -> Result.Failure.Execution
            DocumentClassifier.ClassificationResult.Failure.UnknownFailure -> Result.Failure.Execution
            is DocumentClassifier.ClassificationResult.Failure.LicenseFailure -> Result.Failure.License(result.reason)
        }

    /**
     * Possible classification techniques.
     */
    enum class ClassificationRoutine {
        MRZ_1_LINE,
        MRZ_2_LINE,
        MRZ_3_LINE,
        TEXT_RECOGNITION,
        ALL;

        companion object {
            /**
             * Returns true if the given classification routine is supported by the list of
             * configured [ClassificationRoutine]s.
             *
             * @param targetRoutine The classification routine which you'd like to check for support
             * @param configuredRoutines The list of supported [ClassificationRoutine]s
             *
             * @return True if the given classification routine is supported by the list
             * of configured [ClassificationRoutine]s.
             */
            @JvmStatic
            internal fun isRoutineSupported(
                targetRoutine: ClassificationRoutine,
                configuredRoutines: List<ClassificationRoutine>
            ): Boolean {
                // An empty list disables everything. ALL anywhere in the list enables every
                // routine, so listOf(MRZ_1_LINE, ALL) also enables TEXT_RECOGNITION.
                return if (configuredRoutines.isEmpty()) {
                    // All classification routines disabled
                    false
                } else if (configuredRoutines.contains(ALL)) {
                    // All routines allowed
                    true
                } else {
                    // Check value matches using contains
                    configuredRoutines.contains(targetRoutine)
                }
            }
        }
    }

    /**
     * Classifies the type of document in the given [Frame] using the routines enabled in
     * `classificationRoutines`, stopping at the first one that yields a document type:
     *
     *  - First by locating the document with [MiSnapDocumentAnalyzer.analyze], checking
     *    [MiSnapDocumentDetector.findDetections] for a one- or three-line MRZ and analyzing
     *    that MRZ when its mrzConfidence score is high enough
     *  - Next, when no MRZ was detected, by analyzing the frame for a two-line MRZ
     *  - Finally by interpreting the text lines from
     *    [text recognition][DocumentClassifier.classify] in order to determine the most likely
     *    document type.
     *
     * @param frame The [Frame] to analyze
     * @param imageOrientation Orientation of image for mrz-detection to work properly
     * @param classificationRoutines List of classification routines that should be used
     *
     * @return [Result.Processed] with the document type that the given [Frame] was determined
     * to be of, UNKNOWN if no routine determined one, or a [Result.Failure]
     */
    @JvmOverloads
    fun classify(
        frame: Frame,
        imageOrientation: Int,
        classificationRoutines: List<ClassificationRoutine> = listOf(ALL)
    ): Result {
        // Checked before anything else, so no analyzer or detector runs with a failed license.
        licenseError?.let {
            session.addUxpEvent("EDCLF")
            return Result.Failure.License(it)
        }

        // We only want to run MRZ Detection if at least one of the MRZ methods is supported
        val wantsMrz = listOf(MRZ_1_LINE, MRZ_3_LINE)
            .any { isRoutineSupported(it, classificationRoutines) }

        // MRZ_2_LINE is left out of wantsMrz because the two-line search runs without the
        // detector. The value here is true whenever the detector found any MRZ, even if no type
        // came of it. A true value skips the two-line broad search.
        val routineNarrowSearchSuccess = if (wantsMrz) {
            val generalNeedleResult = misnapDocumentAnalyzer.analyze(frame)
            if (generalNeedleResult is MiSnapDocumentAnalyzer.Result.Processed) {
                val mrzDetectorResponse =
                    misnapMrzDetector.findDetections(frame, generalNeedleResult.fourCorners, imageOrientation)
                if (mrzDetectorResponse is MiSnapDocumentDetector.Result.Processed) {
                    val mrzDetected = mrzDetectorResponse.detections.isNotEmpty()
                    // Only the first detection is considered. Any other first detection runs no
                    // targeted analysis but still counts as detected, which suppresses the broad
                    // search.
                    val mrzNeedleResult = when (mrzDetectorResponse.detections.firstOrNull()) {
                        Detections.MRZ_3LINE -> {
                            if (isRoutineSupported(MRZ_3_LINE, classificationRoutines)) {
                                mrz3LineDocumentAnalyzer.analyze(frame)
                            } else {
                                // The same event is logged when the detected MRZ kind's routine is
                                // disabled and when MRZ detection is skipped altogether.
                                session.addUxpEvent("DCSDA")
                                null
                            }
                        }
                        Detections.MRZ_1LINE -> {
                            if (isRoutineSupported(MRZ_1_LINE, classificationRoutines)) {
                                mrz1LineDocumentAnalyzer.analyze(frame)
                            } else {
                                session.addUxpEvent("DCSDA")
                                null
                            }
                        }
                        else -> null
                    }
                    // if we found a valid MRZ analyzer result; let's analyze and return
                    if (mrzNeedleResult is MiSnapDocumentAnalyzer.Result.Processed) {
                        // only accept MRZ reads above the confidence threshold
                        if(mrzNeedleResult.documentIqasResult.mrzConfidence > 600) {
                            // The confidence must be strictly above 600; exactly 600 is rejected.
                            // A missing extraction, a missing MRZ or an MRZ that classifies to
                            // null falls through to text recognition.
                            mrzNeedleResult.extraction?.mrz?.let { mrzData ->
                                val documentType = ClassificationUtil.classifyFromMrzData(mrzData)
                                documentType?.let { type ->
                                    session.addUxpEvent(
                                        "DCDAS",
                                        type.name
                                    )
                                    return Result.Processed(DocumentClassification(type = type))
                                }
                            }
                        }
                        // MRZ detected but not analyzed
                        mrzDetected
                    } else if (mrzNeedleResult is MiSnapDocumentAnalyzer.Result.Failure) {
                        // Any analyzer failure ends classification at once. Later routines,
                        // including text recognition, are not attempted.
                        return mapAnalyzerFailure(mrzNeedleResult).also {
                            logFailure(it)
                        }
                    } else {
                        // No targeted MRZ analysis was run
                        mrzDetected
                    }
                } else if (mrzDetectorResponse is MiSnapDocumentDetector.Result.Failure) {
                    // A detector failure also ends classification without trying the two-line or
                    // text routines.
                    return mapDetectorFailure(mrzDetectorResponse).also {
                        logFailure(it)
                    }
                } else {
                    // No MRZ found
                    false
                }
            } else if (generalNeedleResult is MiSnapDocumentAnalyzer.Result.Failure) {
                // Without corners from the general analysis the detector cannot run, so its
                // failure is returned as is.
                return mapAnalyzerFailure(generalNeedleResult).also {
                    logFailure(it)
                }
            } else {
                // No MRZ found
                false
            }
        } else {
            // No MRZ detection at all!
            session.addUxpEvent("DCSDA")
            // False here leaves the two-line broad search free to run when MRZ_2_LINE is enabled.
            false
        }

        // dont need to bother even running broad search if it's not supported
        if (
                isRoutineSupported(MRZ_2_LINE, classificationRoutines) &&
                !routineNarrowSearchSuccess
            ) {
            // Try untargeted MRZ/TD3 broad search
            val passportNeedleResult = mrz2LineDocumentAnalyzer.analyze(frame)
            if (passportNeedleResult is MiSnapDocumentAnalyzer.Result.Processed) {
                // Same strict threshold as the targeted path: the confidence must be above 600.
                if(passportNeedleResult.documentIqasResult.mrzConfidence > 600) {
                    passportNeedleResult.extraction?.mrz?.let { mrzData ->
                        val documentType = ClassificationUtil.classifyFromMrzData(mrzData)
                        documentType?.let { type ->
                            session.addUxpEvent(
                                "DCTAS",
                                type.name
                            )
                            // This path logs under its own event name, so targeted and broad MRZ
                            // successes can be told apart.
                            return Result.Processed(DocumentClassification(type = type))
                        }
                    }
                }
            } else if (passportNeedleResult is MiSnapDocumentAnalyzer.Result.Failure) {
                // A failure here also ends classification before text recognition.
                return mapAnalyzerFailure(passportNeedleResult)
                    .also { logFailure(it) }
            }
        } else {
            // This is logged both when MRZ_2_LINE is disabled and when the narrow search already
            // detected an MRZ.
            session.addUxpEvent("DCSTA")
        }

        // This runs after any MRZ path that detected or read an MRZ but produced no type. Its
        // result, success or failure, is always returned.
        if (isRoutineSupported(TEXT_RECOGNITION, classificationRoutines)) {
            return when (val result = textRecognizer.classify(frame)) {
                is DocumentClassifier.ClassificationResult.Lines -> {
                    // If the context has been collected, the result is UNKNOWN and no event is
                    // logged.
                    contextRef.get()?.let { context ->
                        val documentType = ClassificationUtil.classifyFromExtractedText(
                            context,
                            result.lines
                        )
                        // This is logged with whatever type the text yields, including UNKNOWN if
                        // that is what it returns.
                        session.addUxpEvent(
                            "DCTRS",
                            documentType.name
                        )
                        Result.Processed(DocumentClassification(type = documentType))
                    } ?: Result.Processed(DocumentClassification(type = UNKNOWN))
                }
                is DocumentClassifier.ClassificationResult.Failure -> {
                    mapTextFailure(result).also {
                        logFailure(it)
                    }
                }
            }
        } else {
            session.addUxpEvent("DCSTR")
        }
        // Reached only when TEXT_RECOGNITION is disabled and no MRZ routine returned a type or a
        // failure.
        return Result.Processed(DocumentClassification(type = UNKNOWN))
    }

    /**
     * Releases resources along with the nested analyzers.
     */
    fun release() {
        misnapDocumentAnalyzer.release()
        mrz1LineDocumentAnalyzer.release()
        mrz2LineDocumentAnalyzer.release()
        mrz3LineDocumentAnalyzer.release()
        textRecognizer.release()
    }
}
