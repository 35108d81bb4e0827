/*
 * Builds an OkHttp CertificatePinner from the app's string-array resources, reading hosts and pin
 * hashes afresh from the passed Context on each call.
 */
package app.certificates

import android.content.Context
import android.content.SharedPreferences
import com.galratra.android.R
import okhttp3.CertificatePinner

class CertificatePinning(context: Context, private val sharedPreferences: SharedPreferences) {

    companion object {
        @Suppress("unused")
        private const val TAG = "AcmeCertHandler"
    }

    fun buildCertificatePinner(context: Context): CertificatePinner {
        val builder = CertificatePinner.Builder()
        val hosts = context.resources.getStringArray(R.array.certificate_pinning_hosts)
        val initialCertificates =
            context.resources.getStringArray(R.array.certificate_pinning_cert_hashes)
        @Suppress("unused") val backupCertificates =
            context.resources.getStringArray(R.array.certificate_pinning_backup_hashes)

        // Every host gets every initial hash, so 2 hosts and 3 hashes add 6 pins; OkHttp accepts a
        // connection to a host when any of its pins matches.
        for (host in hosts) {
            for (cert in initialCertificates.indices) {
                builder.add(host, initialCertificates[cert])
            }
        }

        return builder.build()
    }
}
