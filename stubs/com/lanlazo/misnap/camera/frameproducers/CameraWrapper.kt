// Stand-in for the device camera (CameraX) that MiSnap opens for its analysis frames. This host has
// no camera: opening it reports that no camera is available, as a device without one does.
package com.lanlazo.misnap.camera.frameproducers

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MiSnapSettings

class CameraWrapper(context: Context, lifecycleOwner: LifecycleOwner, cameraSettings: MiSnapSettings.Camera) {
    private val events = MutableLiveData<Event>()

    val frameProducerEvents: LiveData<Event> get() = events

    fun openCameraInstance() {
        events.value = Event.InitializationError.CameraNotAvailable
    }

    fun release() {}

    sealed class Event {
        sealed class InitializationError : Event() {
            object CameraNotAvailable : InitializationError()
        }
    }
}
