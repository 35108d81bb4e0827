package com.welnolor.mobilechat.models

/*
    The message object from the Live Agent.
 */
class ADPChatMessageLiveAgent {
}
