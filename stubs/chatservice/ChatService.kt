// Stand-in for the chat service that the chat SDK calls through its host (the chat REST API, the
// chatbot, the Engage chat proxy and the Genesys Cloud guest chat with its event-stream websocket),
// on loopback with okhttp's MockWebServer. Every answer is worked out from the request and from what
// earlier requests stored: the bot answers what the user wrote and hands over to a live agent when
// asked for one, a proxy chat keeps its transcript per chat id and the agent answers each message
// sent, a cloud conversation pushes its member and message events over its own socket.
// The backend stand-in (`backend/BackendServer`) hands it the chat paths, which the app reaches
// through its proxy setting; the URLs it answers with name the host that the app asked for.
package chatservice

import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class ChatService : Dispatcher() {
    private val ids = AtomicInteger()

    /** Engage proxy chats by chat id: the transcript, each entry a proxy message. */
    private val proxyChats = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val endedChats = ConcurrentHashMap.newKeySet<String>()

    /** Cloud conversations by id: the open event socket. */
    private val sockets = ConcurrentHashMap<String, WebSocket>()

    /** What the clients posted, in order (surveys, chat-end updates, sent messages). */
    val posted: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The chat paths: the REST API's channels and configuration, and everything under chat/. */
    fun handles(path: String) = path.startsWith("/REST/LaAPIs/") || path.startsWith("/chat/") || path.endsWith("/chat/token")

    /** The URL that the app asked for, through its proxy or straight. */
    private fun urlOf(request: RecordedRequest): HttpUrl {
        val target = request.requestLine.split(' ').getOrNull(1) ?: "/"
        return if (target.startsWith("http")) target.toHttpUrl() else "http://${request.getHeader("Host")}$target".toHttpUrl()
    }


    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun form(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = urlOf(request)
        val base = url.resolve("/").toString().trimEnd('/')
        val path = url.encodedPath
        val parts = path.trim('/').split("/")
        val body = request.body.readUtf8()
        return when {
            path.startsWith("/REST/LaAPIs/v1/GetChannels/") -> json(JSONObject()
                .put("tokenAPIUrl", base + "/chat/token").put("jwtAPIUrl", base + "/chat/jwt")
                .put("chatAPIBaseUrl", base + "/chat/").put("Channels", JSONArray().put("chat")))
            path.startsWith("/REST/LaAPIs/v1/GetChatConfig/") -> json(chatConfig(parts[4], parts[5]))
            path.endsWith("/chat/token") -> json(JSONObject().put("token", "tok-" + ids.incrementAndGet()))
            path == "/chat/jwt" -> JSONObject(body.ifEmpty { "{}" }).let {
                json(JSONObject().put("token", "jwt-" + it.optString("firstName")).put("Success", true))
            }
            path == "/chat/ChatBotMessages/" -> json(botAnswer(JSONObject(body)))
            path.startsWith("/chat/keep-alive/") -> json(JSONObject().put("Success", true))
            path.startsWith("/chat/CheckAvailability2/") || path.startsWith("/chat/pure-cloud/v2/hoo/") ->
                json(availability(JSONObject(body.ifEmpty { "{}" }), base))
            path.startsWith("/chat/pure-cloud/v2/agent-queuestats/") -> json(JSONObject().put("open", true)
                .put("position", 1).put("queueMessage", "You are next.").put("depId", "dep-1").put("Success", true))
            path.startsWith("/chat/ChatProxy/") -> proxy(parts, form(body))
            path == "/chat/PostSurvey/" || path == "/chat/ChatEndUpdate/" -> {
                posted.add(body)
                json(JSONObject().put("Success", true))
            }
            path == "/chat/pure-cloud/v2/webchat/guest/conversations" -> cloudConversation(base)
            path.startsWith("/chat/events/") -> MockResponse().withWebSocketUpgrade(events(parts[2]))
            path.startsWith("/chat/pure-cloud/v2/webchat/guest/conversations/") -> cloudMember(request.method!!, parts, body)
            path == "/chat/pure-cloud/v2/token" -> json(JSONObject().put("jwt", "jwt-wm-" + ids.incrementAndGet()))
            path.startsWith("/chat/pure-cloud/v2/session/") -> json(JSONObject().put("sessionId", parts[4])
                .put("conversationId", "wm-" + parts[4]).put("TARGET_QUEUE", "Payroll").put("position", 1))
            path.startsWith("/chat/messaging/") -> MockResponse().withWebSocketUpgrade(messaging())
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** A label with "live" has no bot; "cloud" picks the Genesys Cloud guest chat, "webmsg" its web messaging. */
    private fun chatConfig(profile: String, label: String) = JSONObject()
        .put("chatName", "$profile-$label").put("subject", "Payroll")
        .put("ChatBotServiceName", if (label.contains("live")) JSONObject.NULL else "bot-$profile")
        .put("APIVersion", if (label.contains("cloud")) "purecloud" else if (label.contains("webmsg")) "web_messaging" else JSONObject.NULL)
        .put("SurveyDuration", 0)
        .put("subjectList", JSONArray()
            .put(JSONObject().put("subject", "Payroll").put("chatName", "$profile-$label"))
            .put(JSONObject().put("subject", "Benefits").put("chatName", "$profile-$label")))
        .put("livechatSurvey", survey("live-$profile")).put("chatbotSurvey", survey("bot-$profile"))

    private fun survey(name: String) = JSONObject().put("surveyName", name).put("comments", true)
        .put("questions", JSONArray().put(JSONObject().put("question", "How did we do?").put("questionType", "5rating")))

    /** Open whenever a chat is named; the wait shown is worked out from the open proxy chats. */
    private fun availability(config: JSONObject, base: String) = JSONObject()
        .put("open", config.optString("chatName").isNotEmpty())
        .put("queueMessage", "You are number ${proxyChats.size + 1} in line.")
        .put("waitTimeMessage", "About ${proxyChats.size + 1} minute(s).")
        .put("welcomeMessage", "An agent will be with you shortly.")
        .put("depId", "dep-1").put("Success", true)
        .put("webMessagingUrl", base.replaceFirst("http", "ws") + "/chat/messaging/" + config.optString("chatName"))

    /**
     * The bot: greets on an empty turn, hands over on "agent", ends with a survey on "bye", offers the
     * choices of "a or b", lists the words of a question that asks for a table, otherwise answers and
     * asks whether the answer helped; a click event (the user's feedback) is kept.
     */
    private fun botAnswer(request: JSONObject): JSONObject {
        request.optJSONObject("input")?.optJSONObject("event")?.let {
            posted.add(it.toString())
            return JSONObject().put("output", JSONObject().put("generic", JSONArray())).put("context", request.optJSONObject("context"))
        }
        val text = request.optJSONObject("input")?.optString("text").orEmpty().trim()
        val context = request.optJSONObject("context") ?: JSONObject()
        val conversationId = context.optString("conversation_id").ifEmpty { "conv-" + ids.incrementAndGet() }
        val configuration = request.optJSONObject("configuration") ?: JSONObject()
        val generic = JSONArray()
        val newContext = JSONObject().put("conversation_id", conversationId).put("attachData", JSONObject())
        when {
            text.isEmpty() -> generic.put(textItem("Hi! Ask me anything, or type agent to talk to a person."))
            text.contains("bye", ignoreCase = true) -> {
                generic.put(textItem("Goodbye!"))
                newContext.put("survey", true)
            }
            text.contains("agent", ignoreCase = true) -> {
                generic.put(textItem("Connecting you to an agent."))
                newContext.put("transferToAgent", true).put("configuration", JSONObject()
                    .put("profile", configuration.optString("profile")).put("label", "live").put("subject", "Payroll"))
            }
            text.contains(" or ", ignoreCase = true) -> generic.put(choices(text.split(Regex("\\s+or\\s+", RegexOption.IGNORE_CASE))))
            text.contains("table", ignoreCase = true) -> generic.put(wordTable(text.split(Regex("\\s+"))))
            else -> generic.put(textItem("You asked about \"$text\": it has ${text.split(Regex("\\s+")).size} word(s)."))
                .put(JSONObject().put("response_type", "inlinefeedback").put("usecase", "word-count"))
        }
        return JSONObject().put("output", JSONObject().put("generic", generic)).put("context", newContext)
    }

    /** The choices of a question "a or b", each a selectable box; the one tapped comes back as the user's text. */
    private fun choices(options: List<String>) = JSONObject().put("response_type", "selectionlist").put("title", "Which one do you mean?")
        .put("style", "selectable_box").put("selections", JSONArray(options.map { option ->
            JSONObject().put("selection_type", "option").put("label", option).put("box_settings", JSONObject().put("heading", "About $option")
                .put("body", "${option.length} letters").put("alert_type", "informational").put("alert_message", "Tap $option to ask"))
        }))

    /** A table of the question's words and their letters, under bold headings. */
    private fun wordTable(words: List<String>) = JSONObject().put("response_type", "table").put("title", "Your question, word by word")
        .put("table", JSONObject().put("headingSeparator", true).put("columnAttributes", JSONArray()
            .put(JSONObject().put("width", 3).put("alignment", "left").put("heading", JSONObject().put("text", "Word").put("bold", true)))
            .put(JSONObject().put("width", 1).put("alignment", "right").put("heading", JSONObject().put("text", "Letters").put("bold", true))))
            .put("cells", JSONObject().put("rows", JSONArray(words.map { word ->
                JSONObject().put("columns", JSONArray().put(JSONObject().put("text", word)).put(JSONObject().put("text", "${word.length}")))
            }))))

    private fun textItem(text: String) = JSONObject().put("response_type", "text").put("text", text)

    private fun proxyMessage(type: String, participant: Int, nickname: String, text: String) = JSONObject()
        .put("type", type).put("text", text).put("utcTime", System.currentTimeMillis())
        .put("from", JSONObject().put("participantId", participant).put("nickname", nickname).put("type", if (participant == 1) "Client" else "Agent"))

    private fun proxyState(chatId: String, form: Map<String, String>, transcript: List<JSONObject>) = JSONObject()
        .put("chatId", chatId).put("userId", form["userId"] ?: "user-$chatId").put("alias", 1)
        .put("secureKey", "key-$chatId").put("nextPosition", transcript.size + 1)

    /** The Engage chat proxy: start, send, refresh and disconnect. */
    private fun proxy(parts: List<String>, form: Map<String, String>): MockResponse {
        if (parts.size == 3) {
            val chatId = "chat-" + ids.incrementAndGet()
            val transcript = mutableListOf(
                proxyMessage("ParticipantJoined", 2, "Ann", ""),
                proxyMessage("Message", 2, "Ann", "Hello, this is Ann. How can I help with ${form["subject"] ?: "your question"}?"))
            proxyChats[chatId] = transcript
            return json(proxyState(chatId, form, emptyList()).put("nextPosition", 1))
        }
        val chatId = parts[3]
        val transcript = proxyChats[chatId] ?: return MockResponse().setResponseCode(404)
        return when (parts[4]) {
            "send" -> {
                val message = form["message"].orEmpty()
                posted.add(message)
                synchronized(transcript) {
                    transcript.add(proxyMessage("Message", 1, "You", message))
                    transcript.add(proxyMessage("Message", 2, "Ann", "Ann here: I have noted \"$message\"."))
                }
                // The client's next refresh starts after its own message, at the agent's answer.
                json(proxyState(chatId, form, transcript).put("nextPosition", transcript.size))
            }
            "refresh" -> synchronized(transcript) {
                val from = (form["transcriptPosition"]?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1
                json(proxyState(chatId, form, transcript).put("chatEnded", chatId in endedChats)
                    .put("messages", JSONArray(transcript.drop(from))))
            }
            "disconnect" -> {
                endedChats.add(chatId)
                json(proxyState(chatId, form, transcript).put("chatEnded", true))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** A Genesys Cloud guest conversation with its customer member and event stream. */
    private fun cloudConversation(base: String): MockResponse {
        val n = ids.incrementAndGet()
        val socketUrl = base.replaceFirst("http", "ws") + "/chat/events/gc-$n"
        return json(JSONObject().put("id", "gc-$n").put("jwt", "jwt-gc-$n").put("eventStreamUri", socketUrl)
            .put("member", JSONObject().put("id", "customer-$n")))
    }

    private fun event(type: String, conversationId: String, body: JSONObject) = JSONObject()
        .put("topicName", "v2.conversations.chats.$conversationId.$type").put("metadata", JSONObject().put("type", type))
        .put("eventBody", body.put("conversation", JSONObject().put("id", conversationId))).toString()

    /** On open the agent joins: a member-change CONNECTED for the conversation's agent member. */
    private fun events(conversationId: String) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets[conversationId] = webSocket
            webSocket.send(event("member-change", conversationId, JSONObject()
                .put("member", JSONObject().put("id", "agent-$conversationId").put("state", "CONNECTED"))))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(conversationId)
        }
    }

    /** Member lookups, messages (answered by the agent over the socket), typing, heartbeats, leave. */
    private fun cloudMember(method: String, parts: List<String>, body: String): MockResponse {
        val conversationId = parts[6]
        val memberId = parts.getOrNull(8).orEmpty()
        val action = parts.getOrNull(9)
        return when {
            method == "GET" -> json(JSONObject().put("id", memberId)
                .put("displayName", if (memberId.startsWith("agent")) "Ann" else "Guest")
                .put("role", if (memberId.startsWith("agent")) "AGENT" else "CUSTOMER"))
            method == "DELETE" -> {
                sockets[conversationId]?.send(event("member-change", conversationId, JSONObject()
                    .put("member", JSONObject().put("id", memberId).put("state", "DISCONNECTED"))))
                json(JSONObject())
            }
            action == "messages" -> {
                val text = JSONObject(body).optString("body")
                posted.add(text)
                sockets[conversationId]?.send(event("message", conversationId, JSONObject()
                    .put("bodyType", "standard").put("body", "Ann here: I have noted \"$text\".")
                    .put("sender", JSONObject().put("id", "agent-$conversationId"))))
                json(JSONObject())
            }
            else -> json(JSONObject())
        }
    }

    private fun webMessage(text: String) = JSONObject().put("type", "message").put("class", "StructuredMessage").put("code", 200)
        .put("body", JSONObject().put("type", "Text").put("direction", "Outbound").put("text", text)
            .put("channel", JSONObject().put("from", JSONObject().put("nickname", "Ann")))).toString()

    /**
     * Web messaging's socket: a configured session is answered as new, the customer's join is
     * greeted by the agent, and each text the customer sends is answered by the agent.
     */
    private fun messaging() = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = JSONObject(text)
            val message = request.optJSONObject("message")
            when {
                request.optString("action").startsWith("configure") -> webSocket.send(JSONObject().put("type", "response")
                    .put("class", "SessionResponse").put("code", 200)
                    .put("body", JSONObject().put("connected", true).put("newSession", true).put("text", "")).toString())
                request.optString("action") != "onMessage" -> {}
                message?.optString("type") == "Text" -> {
                    posted.add(message.optString("text"))
                    webSocket.send(webMessage("Ann here: I have noted \"${message.optString("text")}\"."))
                }
                message?.optJSONArray("events")?.optJSONObject(0)?.optJSONObject("presence")?.optString("type") == "Join" ->
                    webSocket.send(webMessage("Hello, this is Ann. How can I help?"))
            }
        }
    }
}
