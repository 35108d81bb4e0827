// Stand-in for the Flutter embedding's FlutterFragment (the engine is not served, nothing renders):
// a fragment attached to a cached engine, with a plain view where Flutter would draw, handing the
// host's back presses to the Dart side on the engine's "flutter/navigation" channel.
package io.flutter.embedding.android

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

open class FlutterFragment : Fragment() {
    val flutterEngine: FlutterEngine?
        get() = arguments?.getString(ARG_CACHED_ENGINE_ID)?.let { FlutterEngineCache.getInstance().get(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    open fun onPostResume() {}

    open fun onBackPressed() {
        flutterEngine?.let { MethodChannel(it.dartExecutor, "flutter/navigation").invokeMethod("popRoute", null) }
    }

    open fun onNewIntent(intent: Intent) {}

    open fun onTrimMemory(level: Int) {}

    open fun onUserLeaveHint() {}

    class CachedEngineFragmentBuilder(
        private val fragmentClass: Class<out FlutterFragment>,
        private val engineId: String,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun <T : FlutterFragment> build(): T =
            (fragmentClass.getDeclaredConstructor().newInstance() as T).apply {
                arguments = Bundle().apply { putString(ARG_CACHED_ENGINE_ID, engineId) }
            }
    }

    companion object {
        private const val ARG_CACHED_ENGINE_ID = "cached_engine_id"

        @JvmStatic
        fun withCachedEngine(engineId: String) = CachedEngineFragmentBuilder(FlutterFragment::class.java, engineId)
    }
}
