/*
 * Declares an empty ADPChatMessageBot class with no members.
 */
package com.welnolor.mobilechat.models

class ADPChatMessageBot {
}
