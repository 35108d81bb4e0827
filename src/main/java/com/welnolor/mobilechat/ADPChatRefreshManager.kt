package com.welnolor.mobilechat

/*
    The refresh manager for the chat window.
 */
class ADPChatRefreshManager() {
}
