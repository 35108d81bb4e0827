/*
 * Sets the activity's ringer to silent through AudioManager, turns a DeviceState built from that
 * activity and the app's lifecycle handler into JSON with Gson, and checks that "muted" is true.
 */
package com.galratra.android.models

import android.app.Activity
import android.media.AudioManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.StartApplication
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device state a page is given, as JSON. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class DeviceStateTest {
    @Test
    fun aSilentRingerReadsAsMuted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.getSystemService(AudioManager::class.java).ringerMode = AudioManager.RINGER_MODE_SILENT
        val state = Gson().toJsonTree(DeviceState(activity, GalraTraApplication.appComponent().lifecycleHandler)).asJsonObject
        assertTrue(state["muted"].asBoolean)
    }
}
