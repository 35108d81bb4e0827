/*
 * Describes one session's configuration as a tree of mutable settings objects that
 * kotlinx.serialization can write and read. Callers construct it with a use case and a license,
 * then set the nullable fields they need. toJson and fromJson convert the whole tree through one
 * shared Json instance that writes defaults and ignores unknown keys. The use case given to the
 * constructor presets the document docType for the two check use cases. Workflow keeps an ordered
 * map from screen labels to JSON settings strings.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * The settings of one MiSnap session: what is captured ([useCase]), the license that allows it, and
 * the settings of each analysis, the camera, the NFC reader, the voice processor and the workflow.
 * Unset (null) values take the defaults of the module that reads them.
 */
@Serializable
class MiSnapSettings(val useCase: UseCase, val license: String) {

    enum class UseCase { CHECK_FRONT, CHECK_BACK, NFC, VOICE }

    /**
     * Built from useCase at construction; because encodeDefaults is on, toJson writes it out in
     * full.
     */
    val analysis = Analysis(useCase)
    val camera = Camera()
    val nfc = Nfc()
    val voice = Voice()
    val workflow = Workflow()

    @Serializable
    class Analysis(private val useCase: UseCase? = null) {
        val document = Document().apply {
            // Only CHECK_FRONT and CHECK_BACK set a docType; NFC, VOICE and a null useCase leave
            // it null.
            advanced.docType = when (useCase) {
                UseCase.CHECK_FRONT -> Document.Advanced.DocType.CHECK_FRONT
                UseCase.CHECK_BACK -> Document.Advanced.DocType.CHECK_BACK
                else -> null
            }
        }
        val face = Face()
        val barcode = Barcode()

        @Serializable
        class Document {
            var trigger: Trigger? = null
            var enableEnhancedManual: Boolean? = null
            var barcodeExtractionRequirement: ExtractionRequirement? = null
            var redactOptionalData: Boolean? = null
            var advanced = Advanced()

            enum class Trigger { AUTO, MANUAL }
            enum class ExtractionRequirement { OPTIONAL, REQUIRED }

            // Deep copy made by encoding to JSON and decoding back, so the copy shares no Advanced
            // object with the original and later edits to one don't reach the other.
            fun clone(): Document = json.decodeFromString(json.encodeToString(this))

            @Serializable
            class Advanced {
                var docType: DocType? = null
                var mrzConfidence: Int? = null
                var minSharpness: Int? = null
                var minNoGlare: Int? = null
                var minBrightness: Int? = null
                var maxBrightness: Int? = null
                var minPadding: Int? = null
                var minHorizontalFillAligned: Int? = null
                var minHorizontalFillUnaligned: Int? = null
                var minBusyBackground: Int? = null
                var minContrast: Int? = null
                var maxAngle: Int? = null
                var cornerConfidence: Int? = null

                enum class DocType {
                    CHECK_FRONT, CHECK_BACK, ID_FRONT, ID_BACK, PASSPORT, TD1, ONE_LINE_MRZ, GENERIC;

                    /**
                     * True for exactly PASSPORT, ID_BACK, TD1 and ONE_LINE_MRZ; CHECK_FRONT,
                     * CHECK_BACK, ID_FRONT and GENERIC give false.
                     */
                    fun isMrzDocument(): Boolean = this == PASSPORT || this == ID_BACK || this == TD1 || this == ONE_LINE_MRZ
                }
            }
        }

        @Serializable
        class Face {
            var trigger: Trigger? = null
            var advanced = Advanced()

            enum class Trigger { AUTO, AUTO_SMILE, MANUAL; companion object }

            @Serializable
            class Advanced {
                var minHorizontalFill: Int? = null
                var minPadding: Int? = null
                var maxAngle: Int? = null
                var minSmileConfidence: Int? = null
                var minEyesOpenConfidence: Int? = null
                var triggerDelay: Int? = null
                var prioritizedIqaChecks: List<FaceIqaCheck>? = null
            }
        }

        @Serializable
        class Barcode {
            /**
             * A plain Int, so any value round-trips through JSON without being checked against a
             * set of types.
             */
            var type: Int? = null
            var orientation: Orientation? = null
            var scanSpeed: ScanSpeed? = null
            var trigger: Trigger? = null

            class Type { companion object }
            enum class Orientation { LANDSCAPE, PORTRAIT, DEVICE; companion object }
            /**
             * The number falls as the speed rises: SLOW is 3, MEDIUM 2 and FAST 1.
             */
            enum class ScanSpeed(val value: Int) { SLOW(3), MEDIUM(2), FAST(1); companion object }
            enum class Trigger { AUTO, MANUAL }
        }
    }

    @Serializable
    class Camera {
        var profile: Profile? = null
        var videoRecord: VideoRecord? = null
        var advanced = Advanced()

        enum class Profile { DOCUMENT_BACK_CAMERA, FACE_FRONT_CAMERA, FACE_BACK_CAMERA }

        @Serializable
        class VideoRecord {
            var recordSession: Boolean? = null
            var recordAudio: Boolean? = null
        }

        @Serializable
        class Advanced {
            /** Image files fed to the analysis in place of camera frames, in order. */
            var frameInjection: List<String>? = null
        }
    }

    @Serializable
    class Nfc {
        var mrz: Mrz? = null
        var soundAndVibration: SoundAndVibration? = null
        var skipPortraitImage: Boolean? = null
        var redactOptionalData: Boolean? = null
        var advanced = Advanced()

        enum class SoundAndVibration { FOLLOW_SYSTEM, VIBRATE_ONLY, NONE; companion object }

        @Serializable
        class Advanced {
            var docType: DocType? = null

            enum class DocType { PASSPORT, ID, EU_DL }
        }
    }

    @Serializable
    class Voice {
        var flow: Flow? = null
        var phrase: String? = null
        var advanced = Advanced()

        enum class Flow { ENROLLMENT, VERIFICATION }

        @Serializable
        class Advanced {
            var maxSilenceLength: Int? = null
            var minSpeechLength: Int? = null
            var minSNR: Float? = null
        }
    }

    /** The workflow's screens, each with its label and its settings (JSON). */
    @Serializable
    class Workflow {
        /**
         * LinkedHashMap keeps insertion order, so steps serialize in the order they were added.
         * Re-adding an existing label replaces its settings but keeps its original position.
         */
        val steps = LinkedHashMap<String, String>()

        fun add(label: String, settings: String) {
            steps[label] = settings
        }
    }

    /**
     * With encodeDefaults on, every field appears in the output, including those still null.
     */
    fun toJson(): String = json.encodeToString(this)

    companion object {
        // Shared by toJson, fromJson and Document.clone; ignoreUnknownKeys lets JSON with extra
        // fields still decode.
        internal val json = Json { encodeDefaults = true; ignoreUnknownKeys = true }

        // Throws a kotlinx SerializationException when the JSON is malformed or lacks the required
        // useCase or license.
        fun fromJson(value: String): MiSnapSettings = json.decodeFromString(value)
    }
}
