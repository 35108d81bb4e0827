/*
 * Lets the chat module ask its host activity for chat parameters, Flutter and network bridges, app
 * info, a UI context and layout IDs, and hand it deep links and market package requests.
 */
package com.welnolor.mobilechat.bridge;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * basic parent activity Bridge
 */
public interface ParentActivityFace {
    /**
     * get chat required params
     */
    Object getChatParamValueForKey(ChatEventCallback.Key key);

    FlutterFace getFlutterFace();

    NetworkFace getNetworkFace();

    ChatAppInfo getChatAppInfo();

    void handleDeeplink(String deeplinkUrl);

    void openMarketPkg(String pkg);

    int getChatFragmentResID();

    Context getChatUIContext();

    FrameLayout getBottomSheet();

    int getBottomSheetID();
}
