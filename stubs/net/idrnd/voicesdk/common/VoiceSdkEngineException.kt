// Stand-in for the ID R&D voice SDK's engine error (vendor AAR, not served).
package net.idrnd.voicesdk.common

class VoiceSdkEngineException(message: String) : RuntimeException(message)
