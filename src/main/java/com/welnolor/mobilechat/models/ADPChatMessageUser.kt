package com.welnolor.mobilechat.models

/*
    The message object for the message sent by the user.
 */
class ADPChatMessageUser {
}
