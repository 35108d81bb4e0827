/*
 * Registers a Flutter engine's generated plugins by looking up
 * GeneratedPluginRegistrant.registerWith at run time and invoking it.
 */
package plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

import android.util.Log;

abstract public class PluginRegistrant {
    /**
     * Registers the generated plugins with the given engine through reflection.
     */
    public static void registerPlugins(FlutterEngine flutterEngine) {
        try {
            Method method = GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", FlutterEngine.class);
            method.invoke(null, flutterEngine);
        } catch (Exception e) {
            // Any failure, including a missing method or an exception thrown inside registerWith,
            // is logged as a warning and then an error and is not rethrown, so callers never see
            // it.
            Log.w("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }
}
