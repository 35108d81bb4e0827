// Stand-in for the Welrovex FraudForce SDK's configuration (see FraudForceManager).
package com.welrovex.mobile.android

class FraudForceConfiguration private constructor() {
    class Builder {
        fun build() = FraudForceConfiguration()
    }
}
