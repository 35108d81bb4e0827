/*
 * Blocks the calling thread until the shared phaser advances past the phase this caller arrives
 * at, for at most 15 seconds, then deregisters this party. A timeout or interruption is logged and
 * recorded with the feature names, and deregistration still happens afterwards. The Result holds
 * the phase from arriveAndDeregister, or any other exception thrown along the way.
 */
package com.galratra.android.flutter

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import logging.Logger

fun FlutterManagerBase.awaitFeaturesPhaser(): Result<Int> {
    Logger.debug("ADPFlutterManagerBase", "getAppFeatures() waiting for phase ... ")
    return runCatching {
        try {
            Logger.debug("ADPFlutterManagerBase", "phaser waiting, isUserFeatureReady: ${phaser.registeredParties}")
            // arrive() returns immediately with the current phase number, which is then the phase
            // being waited on.
            phaser.awaitAdvanceInterruptibly(
                phaser.arrive(),
                15,
                TimeUnit.SECONDS,
            )
            Logger.debug("ADPFlutterManagerBase", "Done waiting, isUserFeatureReady: ${phaser.registeredParties}")
        } catch (e: TimeoutException) {
            Logger.error("ADPFlutterManagerBase", "Timeout exception waiting for app features", e)
            var gasList = ""
            featureNames.forEach {
                gasList += "$it;"
            }
            tracker.recordEvent("Phaser timeout on: $gasList")
            // An empty feature list is also reported as an exception.
            if (gasList.trim().isBlank()) {
                Logger.reportException("PhaserTimeout without journey", e)
            }
        } catch (e: InterruptedException) {
            Logger.error("ADPFlutterManagerBase", "Interrupted exception waiting for app features", e)
            var gasList = ""
            featureNames.forEach {
                gasList += "$it;"
            }
            tracker.recordEvent("Phaser Interrupted on: $gasList")
        }
        phaser.arriveAndDeregister()
    }
}
