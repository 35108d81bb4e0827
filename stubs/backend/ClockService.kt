// Stand-in for the time clock's services behind the backend's API server, on the background path
// that a device reaches with a scoped token, and under the redbox route that a signed-in session
// takes with it: the token service (a signed-in session, named by its SMSESSION cookie, gets a JWT
// for the scope in its `scope` header), the associate's clock meta, work activity and
// business-structure code lists, the punch endpoint and the recent clock entries. A clock meta is
// the server's data for its associate: a test adds it to `metas` under its path. Each punch posted
// to a link of a stored meta is kept among the clock entries of the token's user (its associate)
// and confirmed with its clock entry, which keeps the punch's in/out code; an action code with an
// attestation in `attestations` gets its questions back, as the server asks them after such a
// punch, until the punch comes again with its answers. A retraction posted to the meta's retract
// link takes back the clock entry it names.
package backend

import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class ClockService {
    /** meta path ("/time/v1/clock-meta") to the associate's clock meta */
    val metas = ConcurrentHashMap<String, JSONObject>()
    /**
     * path, with its query ("/time/v1/work-activity"), to the other data that the clock reads there:
     * the associate's work activity (the work types a transfer offers), business-structure code lists
     */
    val documents = ConcurrentHashMap<String, JSONObject>()
    /** action code ("punch") to the attestation (sections and questions) asked after it */
    val attestations = ConcurrentHashMap<String, JSONObject>()
    /** user id to the clock entries of the punches posted, oldest first */
    val clockEntries = ConcurrentHashMap<String, JSONArray>()
    /** issued access token to its scope and user */
    private val tokens = ConcurrentHashMap<String, Pair<String, String>>()

    fun entries(user: String): JSONArray = clockEntries.getOrPut(user) { JSONArray() }

    fun handles(path: String) = path.contains("/background/") || path.contains("/redboxroute/") &&
        (metas.keys + documents.keys.map { it.substringBefore('?') } + links().map { it.getString("href") }).any { path.endsWith(it) }

    private fun links() = metas.values.flatMap { meta ->
        val actions = meta.getJSONObject("data").getJSONObject("control").getJSONObject("clockPolicy").getJSONArray("actions")
        (0 until actions.length()).flatMap { i -> actions.getJSONObject(i).getJSONArray("links").let { l -> (0 until l.length()).map { l.getJSONObject(it) } } }
    }

    fun answer(request: RecordedRequest, path: String, user: String?): MockResponse {
        if (path.endsWith("/background/token")) return if (user == null) status(401) else token(request.getHeader("scope") ?: "", user)
        val (scope, owner) = tokens[request.getHeader("Authorization") ?: ""] ?: return status(401)
        if (scope != request.getHeader("scope")) return status(401)
        metas.entries.firstOrNull { path.endsWith(it.key) }?.let { return json(it.value) }
        val target = request.requestLine.split(' ').getOrNull(1) ?: path
        documents.entries.firstOrNull { target.endsWith(it.key) }?.let { return json(it.value) }
        val link = links().firstOrNull { path.endsWith(it.getString("href")) } ?: return status(404)
        return when {
            link.optString("rel").contains("clockEntries") -> json(JSONObject().put("clockEntries", entries(owner)))
            request.method == "POST" && link.optString("rel").contains("retract") -> retract(JSONObject(request.body.clone().readUtf8()), entries(owner))
            request.method == "POST" -> punch(JSONObject(request.body.clone().readUtf8()), entries(owner))
            else -> status(405)
        }
    }

    private fun token(scope: String, user: String): MockResponse {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val claims = JSONObject().put("exp", System.currentTimeMillis() / 1000 + 3600)
            .put("token_details", JSONObject().put("scope", "openid profile $scope").put("expires_in", 3600))
        val access = listOf("{}", claims.toString(), UUID.randomUUID().toString())
            .joinToString(".") { encoder.encodeToString(it.toByteArray()) }
        tokens[access] = scope to user
        return json(JSONObject().put("access_token", access))
    }

    /** Keeps the posted event's clock entry and confirms it, with the action's attestation if it has one. */
    private fun punch(body: JSONObject, clockEntries: JSONArray): MockResponse {
        val transform = body.optJSONArray("events")?.optJSONObject(0)?.optJSONObject("data")?.optJSONObject("transform")
        val entry = transform?.optJSONObject("clockEntry") ?: return status(400)
        // An offline punch names its in/out code beside the clock entry, an online one in it.
        if (!entry.has("actionCode")) entry.putOpt("actionCode", transform.optJSONObject("actionCode"))
        // Kept in the server's form, its offset without a colon (+hhmm), as the clock entries carry it.
        entry.put("entryDateTime", entry.optString("entryDateTime").replace(Regex("([+-]\\d\\d):(\\d\\d)$"), "$1$2"))
        val data = JSONObject().put("output", JSONObject().put("clockEntry", entry))
        // A punch that carries its answers has been attested.
        val attestation = if (transform.has("attestation")) null
            else entry.optJSONObject("actionCode")?.optString("codeValue")?.let { attestations[it] }
        if (attestation != null) data.put("control", JSONObject().put("attestation", attestation))
        else synchronized(clockEntries) { clockEntries.put(entry) }
        return confirm(data)
    }

    /** Takes back the clock entry that the retraction names by its ID. */
    private fun retract(body: JSONObject, clockEntries: JSONArray): MockResponse {
        val id = body.optJSONArray("events")?.optJSONObject(0)?.optJSONObject("data")?.optJSONObject("transform")
            ?.optJSONObject("clockEntry")?.optString("entryID")
        val entry = synchronized(clockEntries) {
            (0 until clockEntries.length()).firstOrNull { clockEntries.getJSONObject(it).optString("entryID") == id }?.let { clockEntries.remove(it) }
        } ?: return status(404)
        return confirm(JSONObject().put("output", JSONObject().put("clockEntry", entry)))
    }

    private fun confirm(data: JSONObject) = json(JSONObject().put("events", JSONArray().put(JSONObject().put("data", data)))
        .put("confirmMessage", JSONObject().put("requestStatusCode", JSONObject().put("codeValue", "succeeded"))))

    private fun json(body: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun status(code: Int) = MockResponse().setResponseCode(code)
}
