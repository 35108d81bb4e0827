package core

/** Holds the SDK's per-login device state; a completed redirect starts a new instance of it. */
object SdkHost {
    object Factory {
        fun instanceManager() = InstanceManager
    }

    object InstanceManager {
        fun createNewInstance() = DeviceUtils.resetState()
    }
}
