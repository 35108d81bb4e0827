/*
 * Wraps an ML Kit Latin text recognizer so that recognition runs synchronously and returns a
 * success or error value instead of throwing. The client is created lazily from the provider on
 * first use, and that includes a call to close.
 */
package com.lanlazo.misnap.classifier.textrecognition

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class TextRecognizerWrapper {

    class TextRecognizerProvider {
        fun createClient(): TextRecognizer {
            return TextRecognition.getClient(
                TextRecognizerOptions.DEFAULT_OPTIONS,
            )
        }
    }

    /**
     * Readable from outside but only settable inside this class.
     */
    var provider = TextRecognizerProvider()
        private set
    /**
     * Kotlin's default lazy is synchronized, so the client is created only once, even across
     * threads.
     */
    private val client: TextRecognizer by lazy { provider.createClient() }

    sealed class RecognitionResult {
        class RecognitionSuccess(val text: Text) : RecognitionResult()
        class RecognitionError(val textRecognizerError: Exception) : RecognitionResult()
    }

    /**
     * Blocks the calling thread, and any exception, including an interruption, becomes a
     * RecognitionError.
     */
    fun recognize(inputImage: InputImage): RecognitionResult =
        try {
            RecognitionResult.RecognitionSuccess(
                Tasks.await(client.process(inputImage)),
            )
        } catch (e: Exception) {
            RecognitionResult.RecognitionError(e)
        }

    fun close() {
        // Errors from close are swallowed; closing before any recognize call creates the client
        // just to close it.
        runCatching {
            client.close()
        }
    }
}
