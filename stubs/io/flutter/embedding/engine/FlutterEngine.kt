// Stand-in for the Flutter embedding's FlutterEngine (not served): no Dart runs, the engine only
// carries the in-process messenger that its channels use.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
}
