/*
 * Builds a single Gson when the object is first used and hands out that same instance through
 * gson, instance and getGson. The builder registers a serializer and a deserializer for
 * ControllerToInvoke and for ControlsToDisplay, and only deserializers for CordovaAllowedHosts,
 * PIN, PWD and RESTRequest. A NullableTypAdapterFactory is registered as well. Types without an
 * adapter use Gson's default reflection.
 */
package app.deeplink

import com.galratra.android.models.RESTRequest
import com.galratra.android.models.journey.ControllerToInvoke
import com.galratra.android.models.journey.ControlsToDisplay
import com.galratra.android.models.journey.CordovaAllowedHosts
import com.galratra.android.models.user.PIN
import com.galratra.android.models.user.PWD
import com.galratra.android.serializers.ContollerToInvokeDeserializer
import com.galratra.android.serializers.ControllerToInvokeSerializer
import com.galratra.android.serializers.ControlsToDisplayDeserializer
import com.galratra.android.serializers.ControlsToDisplaySerializer
import com.galratra.android.serializers.CordovaAllowedHostsDeserializer
import com.galratra.android.serializers.NullableTypAdapterFactory
import com.galratra.android.serializers.PINDeserializer
import com.galratra.android.serializers.PWDDeserializer
import com.galratra.android.serializers.RESTRequestDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's one Gson, which knows the app's own serialized forms (controllers, controls, allowed
 * hosts, sign-in methods, REST requests).
 */
object GsonProvider {
    /**
     * From Java the getter is called sharedGson() rather than getGson(), which keeps it apart from
     * the getGson function below.
     */
    @get:JvmName("sharedGson")
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ControllerToInvoke::class.java, ControllerToInvokeSerializer())
        .registerTypeAdapter(ControllerToInvoke::class.java, ContollerToInvokeDeserializer())
        .registerTypeAdapter(ControlsToDisplay::class.java, ControlsToDisplaySerializer())
        .registerTypeAdapter(ControlsToDisplay::class.java, ControlsToDisplayDeserializer())
        .registerTypeAdapter(CordovaAllowedHosts::class.java, CordovaAllowedHostsDeserializer())
        .registerTypeAdapter(PIN::class.java, PINDeserializer())
        .registerTypeAdapter(PWD::class.java, PWDDeserializer())
        .registerTypeAdapter(RESTRequest::class.java, RESTRequestDeserializer())
        .registerTypeAdapterFactory(NullableTypAdapterFactory())
        .create()

    /**
     * Returns the same instance as gson, built once.
     */
    val instance: Gson get() = gson

    @JvmStatic
    fun getGson(): Gson = gson
}
