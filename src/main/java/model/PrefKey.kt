package model

/**
 * The sign-in SDK's stored values. Each is kept once per broker domain: its key is
 * "name.domain", the domain's dots made underscores.
 */
enum class PrefKey(private val keyName: String) {
    REFRESH_BLOB("refreshBlob"),
    MOBILE_SECRET("mobileSecret"),
    DEVICE_ID("deviceId"),
    O_STATE("ostate"),
    API_HOST("apiHost");

    override fun toString(): String = "$keyName.${domain.replace('.', '_')}"

    companion object {
        private var domain = ""

        fun setDomain(host: String) {
            domain = host
        }

        fun currentDomain(): String = domain
    }
}

/** Which version of the broker's login protocol the SDK speaks. */
enum class AuthMode { V2 }
