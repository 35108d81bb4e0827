// Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine is not served): messages
// stay in this process, and each channel's stream handler is kept by channel name, where the Dart
// side of a run (a test, the start command) listens to it.
package io.flutter.plugin.common

interface BinaryMessenger {
    val streamHandlers: MutableMap<String, EventChannel.StreamHandler>
}
