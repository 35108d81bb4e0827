// Stand-in for the registrant that the Flutter tool generates into a host app: it attaches the
// Flutter module's plugins to an engine. The module's one plugin with its Android side in this app
// is myadp_shared_plugin (app.plugin.SharedPlugin).
package io.flutter.plugins

import app.plugin.SharedPlugin
import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(SharedPlugin())
    }
}
