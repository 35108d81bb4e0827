// Stand-in for the Flutter embedding's DartExecutor: the in-process messenger of one engine.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class DartExecutor : BinaryMessenger {
    override val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    val binaryMessenger: BinaryMessenger get() = this
}
