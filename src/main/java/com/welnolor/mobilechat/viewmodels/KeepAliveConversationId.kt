/*
 * Returns a mutable property reference to the session's chatbot conversation id, for reading or
 * reassigning it.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ADPChatSession
import kotlin.reflect.KMutableProperty0

private fun keepAliveConversationId(session: ADPChatSession): KMutableProperty0<String?> =
    session::chatbotConversationId
