/*
 * Builds a launcher shortcut that opens linkUri with a VIEW intent, using a builder from
 * ShortcutBuilderFactory, unless a shared cached shortcut has been set.
 */
package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class ShortcutFactory {

    // When set, returned instead of building a new shortcut
    static ShortcutInfo cachedShortcut = null;

    static ShortcutInfo createShortcut(Context context,
                                       String linkUri,
                                       String shortLabel,
                                       String longLabel,
                                       int iconRes,
                                       int rank) {
        // On this path every argument, including context and rank, is ignored.
        if (cachedShortcut != null) return cachedShortcut;

        // linkUri serves both as the shortcut id and as the intent's data, so two calls with the
        // same link yield shortcuts with the same id.
        return ShortcutBuilderFactory.builder(context, linkUri)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUri)))
                .setRank(rank)
                .build();
    }
}
