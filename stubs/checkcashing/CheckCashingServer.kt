// Stand-in for the check-cashing service that the check-cashing SDK (com/renvilio) talks to, on
// loopback with okhttp's MockWebServer, under the base URL the SDK is given (`baseUrl`). Every
// answer is computed from the request and from what was stored: a customer is added with the SDK
// authorization token that the host hands the SDK, and every request must carry that token
// ("Authorization: Bearer …") with the same CustomerId, else it is answered 401 with the
// service's error body. Each part of the SDK adds the endpoints its screens call in `dispatch`.
package checkcashing

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class CheckCashingServer : Dispatcher() {
    private val server = MockWebServer()

    /** SDK authorization token to the customer (customerId, firstName, lastName, email, accounts) */
    val customers = ConcurrentHashMap<String, JSONObject>()
    /** customer id to the body of each authorize request that passed */
    val authorizations = ConcurrentHashMap<String, JSONObject>()
    /** transaction reference number to the base64 photo of its voided check */
    val voidImages = ConcurrentHashMap<String, String>()
    /** customer id to its transaction in progress (referenceNumber, date, name, amount) that waits for a voided check */
    val voidImageRequired = ConcurrentHashMap<String, JSONObject>()
    /** customer id to the reference number of its transaction in review */
    val transactionInReview = ConcurrentHashMap<String, String>()
    /** customer id to where its identity verification stands, while it keeps checks from being cashed: "InProgress", "Failure" or "Required" (until the customer sends identity documents) */
    val identityVerification = ConcurrentHashMap<String, String>()
    /** customer id to the identity documents the customer sent (front and back of the ID, selfie, customer id) */
    val identityDocuments = ConcurrentHashMap<String, JSONObject>()
    /** "type/id" of a legal document to its HTML */
    val legalDocuments = ConcurrentHashMap<String, String>()
    /** customer id to the "type/id" of each legal document the customer accepted */
    val acceptedDocuments = ConcurrentHashMap<String, MutableList<String>>()
    /** transaction reference number to the check amount (cents) that the customer confirmed */
    val confirmedAmounts = ConcurrentHashMap<String, Long>()
    /** customer id to the customer's transactions (the history's details), newest first */
    val transactions = ConcurrentHashMap<String, MutableList<JSONObject>>()
    /** customer id to the body of the customer's enrollment (ssn, dob, mobilePhone) */
    val enrollments = ConcurrentHashMap<String, JSONObject>()
    /** the customers whose enrollment is not complete until they enroll */
    val enrollmentRequired: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** promo code to its discount in cents */
    val promoCodes = ConcurrentHashMap<String, Long>()
    /** the fee of instant funds, in percent of the check's amount; standard funds are free */
    var instantFeePercent = 4L
    /** the SDK's configuration: module exit messages, error messages, capture licence key */
    var configuration = JSONObject().put("moduleExitMessages", JSONArray())
    val requests = java.util.Collections.synchronizedList(ArrayList<RecordedRequest>())

    val baseUrl: String get() = server.url("/mobile-sdk/").toString()

    fun start(): CheckCashingServer {
        server.dispatcher = this
        server.start()
        return this
    }

    fun addCustomer(token: String, customerId: String, firstName: String, lastName: String, email: String, accounts: JSONArray) {
        customers[token] = JSONObject().put("customerId", customerId).put("firstName", firstName)
            .put("lastName", lastName).put("email", email).put("accounts", accounts)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        val path = request.requestUrl?.encodedPath.orEmpty().removePrefix("/mobile-sdk/")
        val token = request.getHeader("Authorization").orEmpty().removePrefix("Bearer ")
        val customer = customers[token]
        if (customer == null || customer.getString("customerId") != request.getHeader("CustomerId")) {
            return error(401, "Unauthorized", "Not authorized", "The SDK authorization token is not valid for this customer.")
        }
        return when ("${request.method} $path") {
            "GET configuration" -> json(200, configuration)
            "GET customer" -> json(200, customer)
            "POST authorize" -> authorize(customer, JSONObject(request.body.readUtf8()), request)
            "POST void-image" -> voidImage(JSONObject(request.body.readUtf8()))
            "POST confirm-amount" -> confirmAmount(JSONObject(request.body.readUtf8()))
            "POST legal-documents/accept" -> accept(customer, JSONObject(request.body.readUtf8()))
            "POST promo-code" -> promoCode(JSONObject(request.body.readUtf8()))
            "POST submit-transaction" -> submit(customer, JSONObject(request.body.readUtf8()))
            "GET transaction-history" -> history(customer.getString("customerId"), request)
            "POST customer-enrollment" -> enroll(customer, JSONObject(request.body.readUtf8()))
            "POST identity-documents" -> identityDocuments(customer, JSONObject(request.body.readUtf8()))
            else -> legalDocuments[path.removePrefix("legal-documents/")]
                ?.takeIf { request.method == "GET" && path.startsWith("legal-documents/") }
                ?.let { MockResponse().setHeader("Content-Type", "text/html").setBody(it) }
                ?: error(404, "NotFound", "Not found", "No such endpoint: ${request.method} $path")
        }
    }

    private fun authorize(customer: JSONObject, body: JSONObject, request: RecordedRequest): MockResponse {
        val customerId = customer.getString("customerId")
        if (body.optString("customerId") != customerId || body.optString("welrovexBlackBox").isEmpty() ||
            body.optString("welrovexBlackBox") != request.getHeader("WelrovexBlackBox")
        ) {
            return error(400, "InputValidation", "Invalid request", "The customer or the device blackbox does not match.")
        }
        if (pendingDocuments(customerId).isNotEmpty()) return legalDocumentsPending(customerId)
        authorizations[customerId] = body
        return MockResponse().setResponseCode(204)
    }

    /** The legal documents ("type/id") that the customer has not accepted yet. */
    private fun pendingDocuments(customerId: String) = legalDocuments.keys.sorted() - acceptedDocuments[customerId].orEmpty().toSet()

    private fun legalDocumentsPending(customerId: String): MockResponse {
        val documents = JSONArray()
        pendingDocuments(customerId).forEach { document ->
            val (type, id) = document.split("/")
            documents.put(JSONObject().put("documentId", id).put("type", type).put("title", type)
                .put("url", baseUrl + "legal-documents/" + document))
        }
        return json(403, JSONObject().put("errorCode", "LegalDocumentsPendingAcceptance").put("title", "Legal documents")
            .put("status", 403).put("detail", "Legal documents wait for your acceptance.").put("type", "about:blank")
            .put("pendingLegalDocuments", documents))
    }

    private fun accept(customer: JSONObject, body: JSONObject): MockResponse {
        val document = "${body.optString("documentType")}/${body.optString("documentId")}"
        if (body.optString("customerId") != customer.getString("customerId") || !legalDocuments.containsKey(document)) {
            return error(400, "InputValidation", "Invalid request", "No such legal document for this customer.")
        }
        acceptedDocuments.getOrPut(customer.getString("customerId")) { mutableListOf() } += document
        if (pendingDocuments(customer.getString("customerId")).isNotEmpty()) return legalDocumentsPending(customer.getString("customerId"))
        if (customer.getString("customerId") in enrollmentRequired && !enrollments.containsKey(customer.getString("customerId"))) {
            return json(403, JSONObject().put("errorCode", "CustomerEnrollmentNotComplete").put("title", "Finish enrolling").put("status", 403)
                .put("detail", "Enter your date of birth, SSN and mobile phone.").put("type", "about:blank"))
        }
        transactionInReview[customer.getString("customerId")]?.let {
            return json(403, JSONObject().put("errorCode", "TransactionInReview").put("title", "In review").put("status", 403)
                .put("detail", "Your last check is in review.").put("type", "about:blank").put("transactionId", it))
        }
        identityVerification[customer.getString("customerId")]?.takeIf { it != "Required" || !identityDocuments.containsKey(customer.getString("customerId")) }?.let {
            return json(403, JSONObject().put("errorCode", "IdentityVerification$it").put("title", "Identity verification").put("status", 403)
                .put("detail", when (it) {
                    "Failure" -> "Your identity could not be verified."
                    "Required" -> "Send the front and back of your ID and a selfie."
                    else -> "Your identity is being verified."
                })
                .put("type", "about:blank"))
        }
        voidImageRequired[customer.getString("customerId")]?.takeIf { !voidImages.containsKey(it.getString("referenceNumber")) }?.let {
            return json(403, JSONObject().put("errorCode", "VoidImageRequired").put("title", "Void your check").put("status", 403)
                .put("detail", "Upload a photo of the voided check.").put("type", "about:blank").put("transaction", it))
        }
        return MockResponse().setResponseCode(200)
    }

    private fun voidImage(body: JSONObject): MockResponse {
        val reference = body.optString("transactionReferenceNumber")
        val image = body.optString("voidCheckImage")
        if (reference.isEmpty() || image.isEmpty()) {
            return error(400, "InputValidation", "Invalid request", "A transaction and the voided check's image are required.")
        }
        voidImages[reference] = image
        return json(200, JSONObject().put("transactionReferenceNumber", reference))
    }

    /** The confirmed amount with its two funds timings: standard (free, in days) and instant (a fee, in minutes). */
    private fun confirmAmount(body: JSONObject): MockResponse {
        val reference = body.optString("transactionReferenceNumber")
        val amount = body.optLong("keyedAmountInCents")
        if (reference.isEmpty() || amount <= 0) {
            return error(400, "InputValidation", "Invalid request", "A transaction and a positive amount are required.")
        }
        confirmedAmounts[reference] = amount
        val fee = amount * instantFeePercent / 100
        fun option(title: String, fee: Long, start: String, end: String) = JSONObject().put("title", title)
            .put("subtitle", "Fee: $%d.%02d".format(fee / 100, fee % 100)).put("amount", amount - fee)
            .put("startLabel", start).put("endLabel", end).put("details", JSONArray().put("$instantFeePercent% fee for instant funds"))
        return json(200, JSONObject().put("amount", amount)
            .put("optionB", option("Standard", 0, "Today", "In 10 days"))
            .put("optionC", option("Instant", fee, "Now", "In minutes")))
    }

    /** The amounts of a confirmed transaction with the promo code's discount; an unknown code is refused. */
    private fun promoCode(body: JSONObject): MockResponse {
        val reference = body.optString("transactionReferenceNumber")
        val amount = confirmedAmounts[reference]
            ?: return error(400, "InputValidation", "Invalid request", "No confirmed amount for this transaction.")
        val discount = promoCodes[body.optString("promoCode")]
            ?: return error(400, "InvalidPromoCode", "Invalid promo code", "This promo code is not valid.")
        return json(200, JSONObject().put("transactionReferenceNumber", reference).put("promoAmountInCents", discount)
            .put("loadAmountInCents", amount - amount * instantFeePercent / 100 + discount).put("checkAmountInCents", amount))
    }

    /**
     * Submits a confirmed transaction into one of the customer's accounts, with the device's
     * location and a known promo code (or none); it joins the customer's history, credit pending.
     */
    private fun submit(customer: JSONObject, body: JSONObject): MockResponse {
        val reference = body.optString("transactionReferenceNumber")
        val amount = confirmedAmounts[reference]
        val accounts = customer.getJSONArray("accounts")
        val account = (0 until accounts.length()).map { accounts.getJSONObject(it) }.firstOrNull { it.getString("id") == body.optString("accountIdentifier") }
        val promo = body.optString("promoCode")
        if (amount == null || account == null || body.optJSONObject("geoLocation") == null || (promo.isNotEmpty() && !promoCodes.containsKey(promo))) {
            return error(400, "InputValidation", "Invalid request", "A confirmed transaction, your account, your location and a valid promo code are required.")
        }
        val fee = if (body.optString("fundsTiming") == "INSTANT") amount * instantFeePercent / 100 else 0
        val total = amount - fee + (promoCodes[promo] ?: 0)
        transactions.getOrPut(customer.getString("customerId")) { mutableListOf() }.add(0, JSONObject()
            .put("transactionReferenceNumber", reference).put("transactionStatus", "CREDIT_PENDING")
            .put("transactionStatusTitle", "Check submitted").put("transactionStatusDescription", "Your check is being reviewed.")
            .put("fundsTiming", body.optString("fundsTiming")).put("fundsTimingDescription", "")
            .put("totalFundingAmountInCents", total).put("promoCode", promo)
            .put("checkDetails", JSONObject().put("amount", amount).put("date", java.time.Instant.now().toString()).put("fee", fee))
            .put("fundingDestinations", JSONArray().put(JSONObject().put("accountId", account.getString("id"))
                .put("accountNickname", account.getString("nickname")).put("amountInCents", total)
                .put("feeAmountInCents", fee).put("promotionAmountInCents", promoCodes[promo] ?: 0))))
        return json(200, JSONObject().put("transactionReferenceNumber", reference))
    }

    /** A page (pageNumber from 1) of the customer's transactions, or the one whose reference number is asked for. */
    private fun history(customerId: String, request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val size = url.queryParameter("pageSize")?.toIntOrNull() ?: 0
        val number = url.queryParameter("pageNumber")?.toIntOrNull() ?: 0
        if (size <= 0 || number <= 0) {
            return error(400, "InputValidation", "Invalid request", "A positive page number and page size are required.")
        }
        val reference = url.queryParameter("transactionReferenceNumber")
        val all = transactions[customerId].orEmpty().filter { reference == null || it.getString("transactionReferenceNumber") == reference }
        val page = JSONArray()
        all.drop((number - 1) * size).take(size).forEach { page.put(it) }
        return json(200, JSONObject().put("transactions", page)
            .put("pageInfo", JSONObject().put("totalCount", all.size).put("pageNumber", number).put("pageSize", size)))
    }

    /** Enrolls the customer: a 9-digit SSN, a real date of birth (MM/dd/yyyy) and a 10-digit mobile phone. */
    private fun enroll(customer: JSONObject, body: JSONObject): MockResponse {
        val dob = runCatching {
            java.time.LocalDate.parse(body.optString("dob"), java.time.format.DateTimeFormatter.ofPattern("MM/dd/uuuu")
                .withResolverStyle(java.time.format.ResolverStyle.STRICT))
        }.getOrNull()
        if (!body.optString("ssn").matches(Regex("\\d{9}")) || dob == null || !body.optString("mobilePhone").matches(Regex("\\d{10}"))) {
            return error(400, "InputValidation", "Check your details", "Enter a 9-digit SSN, your date of birth and a 10-digit mobile phone.")
        }
        enrollments[customer.getString("customerId")] = body
        return json(200, JSONObject().put("customerId", customer.getString("customerId")).put("accounts", customer.getJSONArray("accounts")))
    }

    /** Takes the customer's identity documents: the ID's front and back and a selfie, for this customer. */
    private fun identityDocuments(customer: JSONObject, body: JSONObject): MockResponse {
        val images = listOf("frontIdentificationDocumentImage", "backIdentificationDocumentImage", "customerSelfieImage")
        if (images.any { body.optString(it).isEmpty() } || body.optString("customerIdentifier") != customer.getString("customerId")) {
            return error(400, "InputValidation", "Invalid request", "The front and back of your ID and a selfie are required.")
        }
        identityDocuments[customer.getString("customerId")] = body
        return json(200, JSONObject().put("title", "Documents received")
            .put("details", "Your ID and selfie were received for customer ${customer.getString("customerId")}."))
    }

    private fun json(code: Int, body: JSONObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    /** The service's error body; errorCode names the error's kind. */
    private fun error(status: Int, errorCode: String, title: String, detail: String) = json(
        status,
        JSONObject().put("errorCode", errorCode).put("title", title).put("status", status)
            .put("detail", detail).put("type", "about:blank"),
    )
}
