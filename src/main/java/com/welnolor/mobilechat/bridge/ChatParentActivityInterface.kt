package com.welnolor.mobilechat.bridge

import android.content.Context
import android.widget.FrameLayout

interface ChatParentActivityInterface {
    val bottomSheetID: Int
    val chatFragmentResID: Int
    val chatUIContext: Context
    val chatAppInfo: ChatAppInfo
    val flutterFace: FlutterFace
    val networkFace: NetworkFace

    val bottomSheet: FrameLayout
    /**
     * Returns non-null Any, so an implementation must supply a value for every key.
     */
    fun getChatParamValueForKey(paramKey: ChatEventCallback.Key): Any
    fun handleDeeplink(deeplinkUrl: String)
    fun openMarketPkg(packageName: String)
}
