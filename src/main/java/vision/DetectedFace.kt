package vision

import android.graphics.Rect

/**
 * A face that the detector found: its bounding box, its head angles in degrees and the
 * confidences (0 to 1) that its eyes are open and that it smiles, null when not classified.
 */
data class DetectedFace(
    val boundingBox: Rect,
    val pitchAngle: Float,
    val yawAngle: Float,
    val rollAngle: Float,
    val leftEyeOpenConfidence: Float?,
    val rightEyeOpenConfidence: Float?,
    val smileConfidence: Float?
)
