// Stand-in for the Flutter embedding's FlutterEngine (not served; no Dart runs): the engine carries
// its in-process messenger and the plugins attached to it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = PluginRegistry()

    inner class PluginRegistry {
        private val attached = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()

        fun add(plugin: FlutterPlugin) {
            if (attached.put(plugin.javaClass, plugin) == null) {
                plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor))
            }
        }

        fun has(pluginClass: Class<out FlutterPlugin>) = attached.containsKey(pluginClass)

        fun removeAll() {
            attached.values.forEach { it.onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor)) }
            attached.clear()
        }
    }

    fun destroy() = plugins.removeAll()
}
