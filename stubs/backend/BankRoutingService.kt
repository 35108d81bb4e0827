// Stand-in for the bank-routing (check OCR) service behind the backend's redboxroute, reached at
// {apiServerURL}/redboxroute{mobileBankRoutingServiceUri}. Reading the MICR line of a photographed
// check is not rebuilt: the checks this stand-in can read are added to `checks` by country code,
// as the numbers printed on the check in front of the camera. It checks what the app posts (the
// consumerappoid header, a multipart form with the countryCode and a non-empty TIFF image part) and
// answers with that country's check, or 422 when it has none, 400 when the form is wrong.
package backend

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

class BankRoutingService {
    /** country code to the account on the check: routingNumber, financialInstitutionNumber, transitNumber, accountNumber */
    val checks = ConcurrentHashMap<String, JSONObject>()

    fun answer(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")
        if (request.method != "POST" || request.getHeader("consumerappoid") != "RDBX" || boundary.isNullOrEmpty()) {
            return MockResponse().setResponseCode(400)
        }
        val parts = parts(request.body.readByteArray(), boundary)
        val country = parts["countryCode"]?.second?.toString(Charsets.UTF_8)
        val image = parts["image"]
        if (country == null || image == null || image.second.isEmpty() || !image.first.contains("image/tiff")) {
            return MockResponse().setResponseCode(400)
        }
        val account = checks[country] ?: return MockResponse().setResponseCode(422)
        return MockResponse().setHeader("Content-Type", "application/json")
            .setBody(JSONObject().put("status", "OK").put("financialAccount", account).toString())
    }

    /** form field name to (its part's headers, its bytes) */
    private fun parts(body: ByteArray, boundary: String): Map<String, Pair<String, ByteArray>> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val split = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = part.substring(0, split)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            name to (headers to part.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }
}
