/*
 * Wraps the ShortcutInfo.Builder constructor in a static method; each call returns a new builder
 * for the given id.
 */
package app.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public abstract class ShortcutBuilderFactory {
    public static ShortcutInfo.Builder builder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
