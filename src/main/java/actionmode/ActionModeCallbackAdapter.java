/*
 * Adapts the platform's floating text action mode callback to a text action mode callback. Each
 * hook forwards to the wrapped callback, passing the mode and menu through where the wrapped
 * method takes them, and the content rectangle is converted from float coordinates to the
 * platform's integer Rect.
 */
package actionmode;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.compose.ui.platform.actionmodecallback.TextActionModeCallback;

/**
 * Forwards Android's {@link ActionMode.Callback2} calls to a text action mode callback.
 */
public final class ActionModeCallbackAdapter extends ActionMode.Callback2 {
    private final TextActionModeCallback callback;

    public ActionModeCallbackAdapter(TextActionModeCallback flutterCallback) {
        callback = flutterCallback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The wrapped destroy hook takes no arguments, so the ending mode is dropped here.
        callback.onDestroyActionMode();
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // getRect is called even when outRect is null.
        androidx.compose.ui.geometry.Rect rect = callback.getRect();
        if (outRect != null) {
            // Each float edge is cast to int, which truncates toward zero, so a left edge of 10.7
            // becomes 10.
            outRect.set((int) rect.getLeft(), (int) rect.getTop(), (int) rect.getRight(), (int) rect.getBottom());
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }
}
