package com.welnolor.mobilechat.models

/*
    The chat user data model.
 */
class ADPChatUser {
}
