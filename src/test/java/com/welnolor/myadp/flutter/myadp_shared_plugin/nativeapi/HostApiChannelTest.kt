/*
 * Checks the Flutter engine's host messaging by playing Dart's part on the engine's dartSide
 * messenger. sendAsDart encodes its arguments with the AppInfoService codec on a pigeon channel,
 * then decodes the captured reply into a list. On success that list holds the value. On error it
 * holds the code, message and details. One test backs the host API with a reflective proxy. One
 * registers the app's plugins and calls a method channel. One installs a Dart-side handler so that
 * native code can ask Dart for cookies.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi

import org.robolectric.RuntimeEnvironment
import com.galratra.android.flutter.CookieResultCallback
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import plugins.PluginRegistrant

/** Dart's side of the engine's messenger sends the messages and decodes the answers (J31). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HostApiChannelTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own engine.
     */
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())
    private val codec = AppInfoService.getCodec()

    /**
     * The reply callback must run before send returns, because answer is read right after it.
     */
    private fun sendAsDart(method: String, vararg args: Any?): List<*> {
        var answer: ByteBuffer? = null
        engine.dartExecutor.dartSide.send(
            "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.$method",
            codec.encodeMessage(arrayListOf(*args)),
        ) { answer = it }
        // If no reply came, answer stays null and the cast of the decoded value fails the test.
        return codec.decodeMessage(answer) as List<*>
    }

    @Test
    fun appInfoCallsReachTheHostApiAndTheirAnswersComeBack() {
        // Reflection stands in for the interface. getInMemoryStore returns its value directly, and
        // the other two answer through the reply object passed as their first argument. Any other
        // method throws.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeApi.AppInfoApi::class.java)) { _, method, args ->
            when (method.name) {
                "getInMemoryStore" -> NativeApi.StringHolder().apply { value = "stored:" + (args[0] as NativeApi.KeyQuery).key }
                "getAppContext" -> (args[0] as NativeApi.ValueReply).success(NativeApi.MapResult().apply { map = mapOf("locale" to "en_US") })
                "logout" -> (args[0] as NativeApi.ValueReply).onError(NativeApi.FlutterError("401", "no session", null))
                else -> throw IllegalStateException("not set up: ${method.name}")
            }
        } as NativeApi.AppInfoApi
        // Registers the host handlers on the same engine that sendAsDart talks to.
        AppInfoService.setup(engine.dartExecutor.binaryMessenger, api)

        // The KeyQuery makes the round trip through the codec and comes back as "stored:" plus its
        // key.
        val stored = sendAsDart("getInMemoryStore", NativeApi.KeyQuery().apply { key = "token" })
        assertEquals("stored:token", (stored[0] as NativeApi.StringHolder).value)
        val context = sendAsDart("getAppContext", null)
        assertEquals(mapOf("locale" to "en_US"), (context[0] as NativeApi.MapResult).map)
        // The code, message and details given to onError arrive as the reply list itself.
        assertEquals(listOf("401", "no session", null), sendAsDart("logout", null))
        // A synchronous method that throws answers the error list too.
        assertEquals(3, sendAsDart("openDebugDrawer", null).size)
    }

    @Test
    fun registeredSharedPluginAnswersDartsMethodCall() {
        // Registers every plugin the app lists, among them the one that answers on the
        // myadp_shared_plugin channel.
        PluginRegistrant.registerPlugins(engine)
        var version: Any? = null
        // Only success records a result, so an error or notImplemented reply leaves version null
        // and fails the comparison.
        MethodChannel(engine.dartExecutor.dartSide, "myadp_shared_plugin").invokeMethod("getPlatformVersion", null, object : MethodChannel.Result {
            override fun success(result: Any?) { version = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        // The plugin is expected to answer "Android " followed by the running platform's release
        // string.
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, version)
    }

    @Test
    fun nativeAsksDartForWebviewCookies() {
        // Dart's side answers the call with the cookies of the page it was asked about.
        engine.dartExecutor.dartSide.setMessageHandler("dev.flutter.pigeon.myadp_shared_plugin.NativeChangeService.getWebviewCookies") { message, reply ->
            val url = ((codec.decodeMessage(message) as List<*>)[0] as NativeApi.StringHolder).value
            // The cookie's value echoes the URL, which shows that the argument made the round
            // trip.
            val cookie = NativeApi.Cookie().apply { name = "host"; value = url }
            reply.reply(codec.encodeMessage(arrayListOf(NativeApi.CookieHolder().apply { cookies = listOf(cookie) })))
        }
        // Built on the host messenger, so its call reaches the handler just set on Dart's side.
        val service = NativeApi.NativeChangeService(engine.dartExecutor.binaryMessenger)
        val cookies = runBlocking {
            // suspendCoroutine bridges the callback: the cookies come back when
            // CookieResultCallback resumes the continuation, and runBlocking waits for that.
            suspendCoroutine { continuation ->
                service.getWebviewCookies(NativeApi.StringHolder().apply { value = "pay" }, CookieResultCallback(mutableSetOf(), continuation))
            }
        }
        // One cookie arrives, named host, with the requested "pay" as its value.
        assertEquals(listOf("host" to "pay"), cookies.map { it.name to it.value })
    }
}
