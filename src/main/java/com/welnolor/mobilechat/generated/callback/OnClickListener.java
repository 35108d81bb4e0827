/*
 * Adapts Android's View.OnClickListener to a single Listener callback that also receives a fixed
 * integer. One Listener can thus serve several views and tell them apart by sourceId.
 */
package com.welnolor.mobilechat.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The view passed to onClick is forwarded unchanged, along with the id chosen at
        // construction.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        public void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
