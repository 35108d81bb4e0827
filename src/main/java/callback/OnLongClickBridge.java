package callback;

import android.view.View;

/**
 * A long-click listener that hands the click to its binding with the source id it was made with.
 */
public final class OnLongClickBridge implements View.OnLongClickListener {
    final ClickHandler mListener;
    final int mSourceId;

    public OnLongClickBridge(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View callbackArg_0) {
        return mListener.onLongClickCallback(mSourceId, callbackArg_0);
    }

    public interface ClickHandler {
        boolean onLongClickCallback(int sourceId, View callbackArg_0);
    }
}
