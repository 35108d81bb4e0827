/*
 * Declares the injection entry points that supply dependencies to the two chat fragment types.
 */
package com.welnolor.mobilechat.di

import com.welnolor.mobilechat.ui.ADPChatFragment
import com.welnolor.mobilechat.ui.HeadlessChatFragment

interface ChatComponent {

    fun inject(chatFragment: ADPChatFragment)

    fun inject(chatFragment: HeadlessChatFragment)
}
