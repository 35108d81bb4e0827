// Stand-in for the app's backend (the login, session, configuration, content and registration
// servers), on loopback with okhttp's MockWebServer. Every answer is computed from the request and
// from what earlier requests stored: a login checks the posted user and password against the users
// added here, a session belongs to its SMSESSION cookie, content carries an ETag of its bytes and
// answers 304 to a matching If-None-Match. The app reaches it through its own proxy settings
// (`pointApp`), with the LOCAL environment of assets/endpoints.json naming this machine; an https
// call reaches it as a proxy's CONNECT, then TLS with `certificate` (which the device, the host's
// part, trusts).
// Each part adds the endpoints its jobs call in `dispatch`.
package backend

import android.content.SharedPreferences
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.PushbackInputStream
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ServerSocketFactory
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import okhttp3.HttpUrl
import okhttp3.MultipartReader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class BackendServer : Dispatcher() {
    private val server = MockWebServer()

    /** user id to password */
    val users = ConcurrentHashMap<String, String>()
    /** SMSESSION cookie value to user id */
    val sessions = ConcurrentHashMap<String, String>()
    /** the users who have accepted the terms of use (a new user has not) */
    val tncAccepted: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** What the static server holds as native-config.json, and the session's mobile configuration. */
    var nativeConfig = JSONObject().put("ios", JSONObject()).put("android", JSONObject())
    var mobileConfig = JSONObject().put("refresh", false)
    /** language ("en-US") to tokens: group to realm to key/value */
    val translations = ConcurrentHashMap<String, JSONObject>()
    /** mini-app bundle path ("/public/mini-apps/m1/common.maff") to its files, zipped on request;
     *  it holds the login mini-app (assets/endpoints.json's authapp): a plain sign-in form */
    val bundles = ConcurrentHashMap<String, Map<String, String>>(mapOf("/public/mini-apps/auth/auth.maff" to mapOf("auth/index.html" to LOGIN_PAGE)))
    /** push token to the registration body the app sent */
    val pushRegistrations = ConcurrentHashMap<String, String>()
    val requests = java.util.Collections.synchronizedList(ArrayList<RecordedRequest>())
    /** time-off request id to the review status code the app posted for it */
    val timeOffReviews = ConcurrentHashMap<String, String>()
    /** consent type code ("geoLocation") to the consent action code the app posted ("a" or "d") */
    val consents = ConcurrentHashMap<String, String>()
    /** associate OID to the work assignments (a JSON array) the scoped data query answers */
    val workAssignments = ConcurrentHashMap<String, String>()
    /** federated sign-in: the broker's session id (handed back on the login redirect) to its user */
    val federatedSessions = ConcurrentHashMap<String, String>()
    /** refresh blob to user id, and registration id to the mobile secret issued with it */
    val refreshBlobs = ConcurrentHashMap<String, String>()
    val mobileSecrets = ConcurrentHashMap<String, String>()
    /** the check OCR service behind redboxroute */
    val bankRouting = BankRoutingService()
    /** the chat service behind the chat's REST, chatbot and live-agent paths */
    val chat = chatservice.ChatService()
    /** the time clock's token, meta, punch and clock-entry services on the background path */
    val clock = ClockService()
    /** media and document path ("/media/intro.mp4", "/docs/w2.pdf") to the file's bytes, for the
     *  media player's, PDF viewer's and documents' downloads and the pages and calls behind the
     *  redbox route; served with the type of its extension */
    val media = ConcurrentHashMap<String, ByteArray>()
    /** outbound sign-in: the code handed on in the redirect to the query the app asked with */
    val outboundCodes = ConcurrentHashMap<String, String>()
    /** upload path ("/docs/upload") to the parts (name, file name, size) last posted to it */
    val uploads = ConcurrentHashMap<String, JSONArray>()
    /** path to the requests it still takes; past them it answers 429 (Too Many Requests), as the
     *  bot defence in front of the backend does */
    val rateLimits = ConcurrentHashMap<String, Int>()

    /** What this server shows for localhost in the tunnels that the app's proxy opens */
    val certificate: HeldCertificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()

    val port: Int get() = server.port

    fun start(): BackendServer {
        server.dispatcher = this
        server.serverSocketFactory = TunnelSockets(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory())
        server.start()
        return this
    }

    fun stop() = server.shutdown()

    /** The app's settings that send its calls here: the LOCAL environment, through this server. */
    fun pointApp(preferences: SharedPreferences) {
        preferences.edit()
            .putString("release_environment_name", "LOCAL")
            .putBoolean("proxy_enabled", true)
            .putString("proxy_host", "localhost")
            .putString("proxy_port", port.toString())
            .apply()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val url = urlOf(request)
        val path = url.encodedPath
        val user = sessionUser(request)
        if ((rateLimits.computeIfPresent(path) { _, left -> left - 1 } ?: 0) < 0) return status(429)
        return when {
            path.endsWith("/siteminderagent/forms/login.fcc") -> login(request)
            path.endsWith("/auth/v1/serverSession") ->
                if (user == null) status(401) else json(JSONObject().put("ServerSession", serverSession(url, user)))
            path.endsWith("/auth/v1/tncAccepted") && request.method == "PUT" -> {
                if (user == null) return status(401)
                tncAccepted += user
                json(JSONObject().put("tncAccepted", true))
            }
            path.endsWith("/blank.html") -> if (user == null) status(401) else MockResponse().setBody("<html></html>")
            path.endsWith("/auth/v1/logout") -> {
                sessionCookie(request)?.let { sessions.remove(it) }
                MockResponse().addHeader("Set-Cookie", "SMSESSION=LOGGEDOFF; Path=/")
            }
            path.contains("/oauth/client/") -> federated(request, url)
            path.endsWith("/mobile/v1/configuration") ->
                if (user == null) status(401) else json(mobileConfig)
            path.endsWith("/myadpapi/scoped/graphql") -> graphql(request)
            path.endsWith("/upload") && request.method == "POST" -> upload(request, path)
            path.endsWith("/sso/outbound") -> outbound(request, url)
            clock.handles(path) -> clock.answer(request, path, user)
            media.containsKey(path) -> content(request, media.getValue(path))
                .setHeader("Content-Type", java.net.URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream")
            // The route's GETs reach the content behind it; its POSTs are the check OCR service.
            path.contains("/redboxroute/") && request.method == "GET" && media.containsKey(path.substringAfter("/redboxroute")) ->
                content(request, media.getValue(path.substringAfter("/redboxroute")))
            path.contains("/redboxroute/") -> bankRouting.answer(request)
            chat.handles(path) -> chat.dispatch(request)
            path.endsWith("/redbox/ext/config/native-config.json") -> content(request, nativeConfig.toString().toByteArray())
            path.endsWith("/translations/v1/tokens") -> translation(request, url)
            bundles.containsKey(path) -> content(request, zip(bundles.getValue(path)))
            path.contains("/devices/") && request.method == "PUT" -> {
                if (user == null) return status(401)
                pushRegistrations[url.pathSegments.last()] = request.body.readUtf8()
                json(JSONObject().put("registered", true))
            }
            else -> status(404)
        }
    }

    /**
     * The clock's GraphQL operations: a time-off review and a location-tracking consent are stored
     * and confirmed, the scoped data query answers the associate's stored work assignments. Like
     * the real API, the root fields carry their JSON as a string.
     */
    private fun graphql(request: RecordedRequest): MockResponse {
        val body = JSONObject(request.body.clone().readUtf8())
        val variables = body.optJSONObject("variables") ?: JSONObject()
        val data = JSONObject()
        when (body.optString("operationName")) {
            "PostTimeOffReview" -> {
                val events = variables.getJSONArray("myEvents")
                for (i in 0 until events.length()) {
                    val event = events.getJSONObject(i).getJSONObject("data")
                    val id = event.getJSONObject("eventContext").getString("timeOffRequestID")
                    timeOffReviews[id] = event.getJSONObject("transform").getJSONObject("reviewRequest")
                        .getJSONObject("reviewStatusCode").getString("codeValue")
                }
                val confirm = JSONObject().put("requestStatusCode", JSONObject().put("codeValue", "succeeded"))
                    .put("protocolStatusCode", JSONObject().put("codeValue", "200"))
                data.put("TimeOffReview", JSONObject().put("confirmMessage", confirm).toString())
            }
            "PostLocationTrackingConsent", "PostLocationTrackingConsentTime" -> {
                val consent = variables.getJSONArray("userConsent").getJSONObject(0)
                val action = consent.getJSONObject("consentAction").getJSONObject("action").getString("codeValue")
                consents[consent.getJSONObject("consentTypeCode").getString("codeValue")] = action
                val status = JSONObject().put("code", if (action == "a") "ACCEPTED" else "DECLINED")
                val field = if (body.optString("operationName").endsWith("Time")) "LocationTrackingConsentTime" else "LocationTrackingConsent"
                data.put(field, JSONObject().put("userConsent", JSONObject().put("consentStatusCode", status)).toString())
            }
            "ScopedDataQuery" -> data.put(
                "getScopedData",
                JSONObject().put("workAssignments", workAssignments[variables.getString("associateOID")] ?: "[]")
            )
            else -> return status(400)
        }
        return json(JSONObject().put("data", data))
    }

    private fun login(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val userId = form["USER"]
        if (userId == null || users[userId] == null || users[userId] != form["password"]) return status(401)
        val token = UUID.randomUUID().toString()
        sessions[token] = userId
        return MockResponse().setResponseCode(302)
            .addHeader("Set-Cookie", "SMSESSION=$token; Path=/")
            .addHeader("Location", form["TARGET"] ?: "/")
    }

    /**
     * The federated client URL: a redirect's session id (posted with the registration id, both as
     * headers, or sent so to the sign-in SDK's `getSession`) or a refresh blob (posted as JSON, with
     * the registration id and its mobile secret as Basic credentials) is exchanged for a new refresh
     * blob and a signed-on session; another GET with an `hvar` header gets a nonce.
     */
    private fun federated(request: RecordedRequest, url: HttpUrl): MockResponse {
        if (request.method == "GET" && !url.encodedPath.endsWith("/getSession")) return if (request.getHeader("hvar") == null) status(400) else json(JSONObject().put("nonce", UUID.randomUUID().toString()))
        val body = request.body.readUtf8()
        val (user, registration) = if (body.trimStart().startsWith("{")) {
            val credentials = String(java.util.Base64.getDecoder().decode(request.getHeader("Authorization").orEmpty().removePrefix("Basic ")))
            val registration = credentials.substringBefore(':')
            val blob = JSONObject(body).optString("refreshBlob")
            if (mobileSecrets[registration] != credentials.substringAfter(':')) return json(JSONObject().put("GroupErrorCode", "01").put("ErrorCode", "401")).setResponseCode(401)
            refreshBlobs.remove(blob) to registration
        } else {
            federatedSessions.remove(request.getHeader("sessionId").orEmpty()) to request.getHeader("adpGuid").orEmpty()
        }
        if (user == null) return json(JSONObject().put("GroupErrorCode", "01").put("ErrorCode", "404")).setResponseCode(401)
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        val blob = UUID.randomUUID().toString()
        refreshBlobs[blob] = user
        val secret = mobileSecrets.getOrPut(registration) { UUID.randomUUID().toString() }
        val root = "${url.scheme}://${url.host}" + if (url.port == HttpUrl.defaultPort(url.scheme)) "" else ":${url.port}"
        return json(JSONObject().put("refreshBlob", blob).put("mobileSecret", secret).put("apiServerURL", "$root/api").put("realmID", "ISI"))
            .addHeader("Set-Cookie", "SMSESSION=$token; Path=/")
    }

    private fun serverSession(url: HttpUrl, user: String): JSONObject {
        val root = "${url.scheme}://${url.host}" + if (url.port == HttpUrl.defaultPort(url.scheme)) "" else ":${url.port}"
        val api = "$root/api"
        return JSONObject()
            .put("SpringboardJourney", JSONObject().put("deeplinks", org.json.JSONArray())
                .put("SpringboardController", JSONObject().put("_comments", "").put("identifier", "SpringboardController").put("model", JSONObject())))
            .put("cordovaAllowedHosts", JSONObject())
            .put("interceptionRules", JSONObject())
            .put("headers", org.json.JSONArray())
            .put("links", org.json.JSONArray())
            .put("apiServerURL", api)
            .put("miniAppServerURL", root)
            .put("associateOID", "AOID-" + hash(user.toByteArray()).take(12))
            .put("orgOID", "ORG-LOCAL")
            .put("encKey", hash("key:$user".toByteArray()).take(32))
            .put("userID", user)
            .put("tncAccepted", user in tncAccepted)
            .put("logoutURL", "$api/auth/v1/logout")
            .put("mobileConfigurationAPI", "$api/mobile/v1/configuration")
            .put("translationAPIURI", "$api/translations/v1/tokens")
            .put("commonMaffURL", "$root/public/mini-apps/m1/common.maff")
            .put("localeMaffURL", "$root/public/mini-apps/m1/locales.maff")
            .put("mobileBankRoutingServiceUri", "/ocr/v1/bank-routing-info")
            .put("deviceRegistrationUri", "/notifications/v1/applications/{appID}/devices/{deviceID}")
            .put("backgroundTokenAuthURI", "/background/token")
            .put("backgroundTokenAPIURI", "/background/api")
    }

    private fun translation(request: RecordedRequest, url: HttpUrl): MockResponse {
        val lang = url.queryParameter("lang") ?: request.getHeader("Accept-Language")?.substringBefore(',') ?: "en-US"
        val tokens = translations[lang] ?: return status(404)
        val body = JSONObject().put("lang", lang).put("defaultRealm", "default").put("tokens", tokens)
        return content(request, body.toString().toByteArray()).setHeader("Content-Type", "application/json")
    }

    /**
     * Outbound sign-in to a partner's site: a 302 to its redirect URI with a new code, when the
     * request's XSRF header matches its XSRF cookie.
     */
    private fun outbound(request: RecordedRequest, url: HttpUrl): MockResponse {
        val token = request.getHeader("X-XSRF-TOKEN")
        val cookie = request.getHeader("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("XSRF-TOKEN=") }?.substringAfter('=')
        val redirect = url.queryParameter("redirect_uri")?.toHttpUrlOrNull()
        if (token.isNullOrEmpty() || (cookie != null && cookie != token) || url.queryParameter("clientId").isNullOrEmpty() || redirect == null) {
            return status(403)
        }
        val code = UUID.randomUUID().toString()
        outboundCodes[code] = url.query.orEmpty()
        return status(302).setHeader("Location", redirect.newBuilder().addQueryParameter("code", code).build().toString())
    }

    /** Reads the posted multipart body and answers each part's name, file name and size. */
    private fun upload(request: RecordedRequest, path: String): MockResponse {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return status(400)
        val parts = JSONArray()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                parts.put(JSONObject()
                    .put("name", Regex("(?<!file)name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1))
                    .put("fileName", Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1))
                    .put("size", part.body.readByteArray().size))
            }
        }
        uploads[path] = parts
        return json(JSONObject().put("files", parts))
    }

    /** Answers the bytes with their ETag, or 304 when the client already holds them. */
    private fun content(request: RecordedRequest, bytes: ByteArray): MockResponse {
        val eTag = "\"" + hash(bytes) + "\""
        if (request.getHeader("If-None-Match") == eTag) return status(304).setHeader("ETag", eTag)
        return MockResponse().setHeader("ETag", eTag).setBody(Buffer().write(bytes))
    }

    private fun zip(files: Map<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            files.toSortedMap().forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name).apply { time = 0L })
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private fun sessionCookie(request: RecordedRequest): String? =
        request.getHeader("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("SMSESSION=") }?.substringAfter('=')

    private fun sessionUser(request: RecordedRequest): String? = sessionCookie(request)?.let { sessions[it] }

    /** Proxied requests carry the whole URL on their request line, direct and tunnelled ones only the path. */
    private fun urlOf(request: RecordedRequest): HttpUrl {
        val target = request.requestLine.split(' ').getOrNull(1) ?: "/"
        val scheme = if (request.handshake != null) "https" else "http"
        return if (target.startsWith("http")) target.toHttpUrl() else "$scheme://${request.getHeader("Host")}$target".toHttpUrl()
    }

    private fun json(body: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    companion object {
        /** The login page: the form posts the user id and password to the login form URL, whose answer leads to the server session. */
        const val LOGIN_PAGE = """<html><head><title>Sign in</title></head><body>
<h1>Sign in</h1>
<form method="post" action="http://localhost/siteminderagent/forms/login.fcc">
<label>User ID <input name="USER"></label>
<label>Password <input name="password" type="password"></label>
<input type="hidden" name="TARGET" value="http://localhost/api/auth/v1/serverSession">
<button type="submit">Sign in</button>
</form></body></html>"""
    }

    private fun hash(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * The server's sockets as a proxy takes them: a connection that opens with CONNECT is answered
     * 200 and goes on as TLS with this server's certificate (MockWebServer then reads the tunnelled
     * requests from it); any other, or one that fails on the way, is handed on as it came.
     */
    private class TunnelSockets(private val tls: SSLSocketFactory) : ServerSocketFactory() {
        override fun createServerSocket(): ServerSocket = object : ServerSocket() {
            override fun accept(): Socket {
                val socket = Accepted()
                implAccept(socket)
                return try {
                    socket.soTimeout = 5000
                    tunnel(socket)
                } catch (failed: IOException) {
                    socket
                } finally {
                    if (!socket.isClosed) socket.soTimeout = 0
                }
            }
        }

        private fun tunnel(socket: Accepted): Socket {
            val input = socket.getInputStream()
            val first = input.read()
            if (first != 'C'.code) {
                if (first >= 0) input.unread(first)
                return socket
            }
            // CONNECT host:port HTTP/1.1, its headers and a blank line, read to their end only
            val head = StringBuilder("C")
            while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: throw EOFException())
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
            val host = head.split(' ').getOrElse(1) { "" }.substringBeforeLast(':')
            return (tls.createSocket(socket, host, socket.port, true) as SSLSocket).apply { useClientMode = false }
        }

        override fun createServerSocket(port: Int): ServerSocket = throw UnsupportedOperationException()
        override fun createServerSocket(port: Int, backlog: Int): ServerSocket = throw UnsupportedOperationException()
        override fun createServerSocket(port: Int, backlog: Int, address: java.net.InetAddress?): ServerSocket = throw UnsupportedOperationException()
    }

    /** An accepted socket whose first byte can be read and put back. */
    private class Accepted : Socket() {
        private val input by lazy { PushbackInputStream(super.getInputStream(), 1) }
        override fun getInputStream(): PushbackInputStream = input
    }
}
