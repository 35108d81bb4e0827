// Stand-in for the legacy check SDK's server (com/tordaria), on loopback with okhttp's
// MockWebServer: the JSON service (a POST to <service>/<method>), its web API (Customers,
// LegalDocuments) and its REST service (MobileServices.svc). Every answer is computed from the
// request and from what earlier requests stored: a call must name a session that was opened here
// (SessionId header), transactions and cards belong to the session's customer, a card number must
// pass the Luhn check, a legal document is accepted once. The SDK reaches it through the
// ingo.server_url setting (serverUrl).
package legacycheck

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class CheckServer : Dispatcher() {
    private val server = MockWebServer()

    /** session id to customer id */
    val sessions = ConcurrentHashMap<String, String>()
    /** customer id to the customer (as the Customer model) */
    val customers = ConcurrentHashMap<String, JSONObject>()
    /** customer id to its cards and transactions (as the Card and TransactionData models) */
    val cards = ConcurrentHashMap<String, JSONArray>()
    val transactions = ConcurrentHashMap<String, JSONArray>()
    /** legal document id to the document (legalDocumentId, title, staticContent) */
    val legalDocuments = ConcurrentHashMap<String, JSONObject>()
    /** "customer/document" of each accepted legal document, and the customers who accepted the terms */
    val acceptedDocuments: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val acceptedTerms = ConcurrentHashMap<String, String>()
    /** customers whose identity check failed for good: their deposits are refused with 11108 */
    val kycHardFailed = ConcurrentHashMap<String, String>()
    /** transaction attempt id to its transaction id, and "attempt/side" to the check image uploaded for it */
    val attempts = ConcurrentHashMap<String, String>()
    val images = ConcurrentHashMap<String, ByteArray>()
    /** card art by the card's hashId */
    val cardArt = ConcurrentHashMap<String, ByteArray>()
    /** card number prefixes (BINs) whose cards can't take deposits */
    val refusedBins: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** transaction id to the reviewer's decision, made by the back office (the test) */
    val reviewDecisions = ConcurrentHashMap<String, Boolean>()
    /** transactions whose check the back office wants voided (franked), and the void images that came */
    val frankingRequested: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val voidImages = ConcurrentHashMap<String, ByteArray>()
    /** the partner's survey page offered after an approval ("" for none), and the experiences customers reported */
    var surveyUrl = ""
    val experiences = java.util.Collections.synchronizedList(ArrayList<JSONObject>())
    var termsVersion = "1"
    var terms = "<p>Terms and conditions of the check service.</p>"
    val requests = java.util.Collections.synchronizedList(ArrayList<RecordedRequest>())

    val serverUrl: String get() = server.url("/SpykeMobileService2.svc/JSON/").toString()

    fun start(): CheckServer {
        server.dispatcher = this
        server.start()
        return this
    }

    fun stop() = server.shutdown()

    /** Opens a session for a customer, as the host's sign-in does, and gives its id. */
    fun signIn(customer: JSONObject): String {
        val id = UUID.randomUUID().toString()
        customers[customer.getString("customerId")] = customer
        sessions[id] = customer.getString("customerId")
        return id
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val path = request.requestUrl!!.encodedPath
        val customerId = request.getHeader("SessionId")?.let { sessions[it] }
            ?: return ok(JSONObject().put("errorCode", 11103).put("errorMessage", "Your session has ended."))
        val json = request.getHeader("Content-Type")?.startsWith("application/json") == true && request.bodySize > 0
        val body = if (json) JSONObject(request.body.clone().readUtf8()) else JSONObject()
        val segments = request.requestUrl!!.pathSegments.filter { it.isNotEmpty() }
        if (path.contains("/SpykeMobileService2.svc/JSON/")) return method(segments.last(), body, customerId, request)
        if (segments.firstOrNull() == "MobileServices.svc" && segments.getOrNull(1) == "Transaction") {
            val transaction = transaction(customerId, segments[2]) ?: return MockResponse().setResponseCode(404)
            val side = request.requestUrl!!.queryParameter("imageSide")
            if (segments.last() == "FrankedImage") {
                if (!frankingRequested.remove(segments[2]) || request.bodySize <= 0) return error(50100, "No voided check is expected.")
                voidImages[segments[2]] = request.body.readByteArray()
                return ok(JSONObject())
            }
            if (request.method == "POST") {
                val attempt = request.requestUrl!!.queryParameter("transactionAttemptId")
                if (attempts[attempt] != transaction.getString("transactionId") || request.bodySize <= 0) return error(50100, "The image could not be stored.")
                images["$attempt/$side"] = request.body.readByteArray()
                return ok(JSONObject())
            }
            val attempt = attempts.filterValues { it == segments[2] }.keys.firstOrNull { images.containsKey("$it/$side") }
            return attempt?.let { MockResponse().setBody(okio.Buffer().write(images.getValue("$it/$side"))) } ?: MockResponse().setResponseCode(404)
        }
        if (segments.takeLast(2) == listOf("Partner", "SurveyUrl")) return ok(JSONObject().put("value", surveyUrl))
        if (segments.lastOrNull() == "CustomerExperience") { experiences.add(body); return ok(JSONObject()) }
        if (segments.lastOrNull() == "CardArt") {
            return cardArt[request.requestUrl!!.queryParameter("hashId")]?.let { MockResponse().setBody(okio.Buffer().write(it)) }
                ?: MockResponse().setResponseCode(404)
        }
        if (segments.firstOrNull() == "LegalDocuments") {
            val doc = legalDocuments[segments[1]] ?: return MockResponse().setResponseCode(404)
            return ok(JSONObject(doc.toString()))
        }
        if (segments.contains("Customers")) {
            val id = segments[segments.indexOf("Customers") + 1]
            if (id != customerId) return MockResponse().setResponseCode(403)
            return when {
                segments.last() == "Accept" && request.method == "POST" -> {
                    val doc = segments[segments.indexOf("LegalDocuments") + 1]
                    if (!legalDocuments.containsKey(doc)) MockResponse().setResponseCode(404)
                    else { acceptedDocuments.add("$id/$doc"); MockResponse().setResponseCode(200) }
                }
                segments.last() == "CampaignRewards" -> ok(JSONObject().put("campaignRewards", JSONArray()))
                segments.last() == "MarkAsViewed" -> ok(JSONObject())
                else -> ok(JSONObject().put("customer", customers.getValue(id)))
            }
        }
        return MockResponse().setResponseCode(404)
    }

    private fun method(name: String, body: JSONObject, customerId: String, request: RecordedRequest): MockResponse {
        val customer = customers.getValue(customerId)
        return when (name) {
            "CreateTransaction" -> {
                kycHardFailed[customerId]?.let { return error(11108, it) }
                val transaction = JSONObject().put("transactionId", UUID.randomUUID().toString())
                    .put("processingStatus", 0).put("createdOn", "2026-12-15T00:00:00")
                transactions.getOrPut(customerId) { JSONArray() }.put(transaction)
                ok(JSONObject().put("transactionId", transaction.getString("transactionId"))
                    .put("transactionAttemptId", newAttempt(transaction)))
            }
            "CreateTransactionAttempt" -> {
                val transaction = transaction(customerId, body.optString("transactionId")) ?: return error(30001, "Unknown transaction.")
                ok(JSONObject().put("value", newAttempt(transaction)))
            }
            "ValidateImages" -> {
                val attempt = body.optString("transactionAttemptId")
                val transactionId = attempts[attempt] ?: return error(30001, "Unknown transaction.")
                // Both sides of the check must have come for this attempt; otherwise a new attempt starts.
                if ((images["$attempt/0"]?.size ?: 0) > 0 && (images["$attempt/1"]?.size ?: 0) > 0)
                    ok(JSONObject().put("isImageValid", true).put("transactionAttemptId", attempt))
                else ok(JSONObject().put("isImageValid", false)
                    .put("transactionAttemptId", newAttempt(transaction(customerId, transactionId)!!)))
            }
            "PersistTransactionAndGetFee" -> {
                val transaction = transaction(customerId, body.optString("transactionId")) ?: return error(30001, "Unknown transaction.")
                val amount = body.optLong("amount")
                transaction.put("amount", amount).put("userEnteredAmount", amount)
                // Money in days is free; money in minutes costs 4 %, at least $5.
                val fast = maxOf(500L, amount * 4 / 100)
                // A check whose type isn't known yet has a minutes fee for each type: a government
                // check's (fee type 0) is half that of any other (fee type 1).
                val fee = { type: Int, cost: Long -> JSONObject().put("feeType", type).put("fee", cost).put("netLoadAmount", amount - cost) }
                val minutes = if (customer.optBoolean("checkTypeUnknown")) JSONArray().put(fee(0, fast / 2)).put(fee(1, fast)) else JSONArray().put(fee(0, fast))
                val fees = JSONArray()
                    .put(JSONObject().put("transactionType", 200).put("fees", JSONArray().put(fee(0, 0))))
                    .put(JSONObject().put("transactionType", 100).put("fees", minutes))
                ok(JSONObject().put("transactionId", transaction.getString("transactionId")).put("amount", amount)
                    .put("processingFees", fees))
            }
            "GetTransactionHistory" -> {
                val all = transactions[customerId] ?: JSONArray()
                val size = body.optInt("pageSize", 0).let { if (it <= 0) all.length() else it }
                val page = JSONArray()
                for (i in 0 until minOf(size, all.length())) page.put(all.get(i))
                ok(JSONObject().put("searchResults", page))
            }
            "IsBinAllowed" -> {
                val allowed = refusedBins.none { body.optString("binNumber").startsWith(it) }
                ok(JSONObject().put("value", allowed).put("errorMessage", if (allowed) null else "This card can't take deposits."))
            }
            "GetRegisteredCards" -> ok(JSONObject().put("cards", cards[customerId] ?: JSONArray()))
            "RegisterCard" -> {
                val number = body.optString("cardNumber")
                if (!luhn(number)) return error(20001, "The card number is not valid.")
                val card = JSONObject().put("cardId", UUID.randomUUID().toString())
                    .put("cardNickname", body.optString("cardNickname"))
                    .put("expirationMonthYear", body.optString("expirationMonthYear"))
                    .put("lastFourDigits", number.takeLast(4)).put("hashId", number.takeLast(4))
                    .put("currentCardMax", 250000)
                ok(JSONObject().put("cards", cards.getOrPut(customerId) { JSONArray() }.put(card)))
            }
            "GetTermsAndConditions" -> ok(JSONObject().put("termsAndConditionsId", "terms").put("version", termsVersion)
                .put("termsAndConditions", terms))
            "AcceptTermsAndConditions" ->
                if (body.optString("version") != termsVersion) error(20002, "These terms are out of date.")
                else { acceptedTerms[customerId] = termsVersion; ok(JSONObject()) }
            "ProcessTransaction" -> {
                val transaction = transaction(customerId, body.optString("transactionId")) ?: return error(30001, "Unknown transaction.")
                val attempt = attempts.filterValues { it == transaction.getString("transactionId") }.keys
                    .firstOrNull { images.containsKey("$it/0") && images.containsKey("$it/1") }
                if (attempt == null || transaction.optLong("amount") <= 0) return error(30002, "The check is not complete.")
                // A customer whose identity must still be checked is asked first; the check waits.
                if (customer.optBoolean("requiresKyc")) return ok(JSONObject().put("requiresKyc", true))
                transaction.put("state", 1).put("processingStatus", 1001).put("transactionType", body.optInt("transactionType"))
                    .put("cardId", body.optString("cardId"))
                ok(JSONObject().put("processingStatus", 1001))
            }
            "GetReviewStatus" -> {
                val transaction = transaction(customerId, body.optString("transactionId")) ?: return error(30001, "Unknown transaction.")
                val decision = reviewDecisions[transaction.getString("transactionId")]
                // Received, then in review until the back office decides: an approved check is
                // loaded (in minutes) or cleared (in days), a refused one declined.
                if (decision == true) transaction.put("state", 3).put("processingStatus", if (transaction.optInt("transactionType") == 200) 1101 else 1001)
                    .put("loadStatus", 1011).put("loadAmount", transaction.optLong("amount"))
                if (decision == false) transaction.put("state", 4).put("processingStatus", 1009)
                    .put("declineReasonCode", 1).put("declineReasonMessage", "The check could not be accepted.")
                if (frankingRequested.contains(transaction.getString("transactionId"))) transaction.put("processingStatus", 1014)
                else if (transaction.optInt("processingStatus") == 1014) transaction.put("processingStatus", 1001)
                val steps = JSONArray()
                for (step in 1..3) steps.put(JSONObject().put("id", step.toString()).put("chunkCount", 1)
                    .put("chunksCompleted", if (step == 1 || decision != null) 1 else 0))
                ok(JSONObject().put("transactionData", JSONObject(transaction.toString())
                    .put("mobileTransactionTypeId", transaction.optInt("transactionType"))).put("reviewSteps", steps))
            }
            "GetCustomerProfile" -> ok(JSONObject().put("customer", customer))
            "SignOut" -> { sessions.remove(request.getHeader("SessionId")); ok(JSONObject()) }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun transaction(customerId: String, id: String): JSONObject? {
        val all = transactions[customerId] ?: return null
        return (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.optString("transactionId") == id }
    }

    private fun newAttempt(transaction: JSONObject): String {
        val id = UUID.randomUUID().toString()
        attempts[id] = transaction.getString("transactionId")
        return id
    }

    private fun luhn(number: String): Boolean {
        if (number.length < 12 || !number.all { it.isDigit() }) return false
        var sum = 0
        number.reversed().forEachIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            sum += if (d > 9) d - 9 else d
        }
        return sum % 10 == 0
    }

    private fun error(code: Int, message: String) = ok(JSONObject().put("errorCode", code).put("errorMessage", message))

    private fun ok(json: JSONObject) = MockResponse().setHeader("Content-Type", "application/json")
        .setBody(json.apply { if (!has("errorCode")) put("errorCode", 0) }.toString())
}
