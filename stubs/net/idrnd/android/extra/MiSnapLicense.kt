// Stand-in for the ID R&D voice SDK's licence holder (vendor AAR, not served). It keeps the licence
// that the engines check when they are created.
package net.idrnd.android.extra

object MiSnapLicense {
    internal var license: String? = null
        private set

    @JvmStatic
    fun setLicense(license: String) {
        this.license = license
    }
}
