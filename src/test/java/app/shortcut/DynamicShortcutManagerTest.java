/*
 * Exercises DynamicShortcutManager against the platform ShortcutManager and a preferences file.
 * Opened deep links are recorded with updateDeepLinkShortcut, refreshShortcuts publishes them as
 * dynamic shortcuts, and a second manager over the same preferences brings them back with
 * restoreShortcuts. Both tests use the "shortcuts" file; the second shows that of five links only
 * four are published.
 */
package app.shortcut;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J10: opened deep links become the launcher's dynamic shortcuts and survive a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicShortcutManagerTest {

    @Test
    public void openedLinksArePublishedAndRestored() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcutManager = app.getSystemService(ShortcutManager.class);
        SharedPreferences prefs = app.getSharedPreferences("shortcuts", Context.MODE_PRIVATE);
        DynamicShortcutManager manager = new DynamicShortcutManager(app, shortcutManager, prefs, new Moshi.Builder().build());

        manager.updateDeepLinkShortcut("adpapp://employee/pay", "Pay", "Pay statements", "Pay");
        manager.updateDeepLinkShortcut("adpapp://employee/time", "Time", "Timecard", "Time");
        // Pay is opened a second time, so it must merge with its first entry rather than add a
        // third shortcut.
        manager.updateDeepLinkShortcut("adpapp://employee/pay", "Pay", "Pay statements", "Pay");
        manager.refreshShortcuts();

        List<ShortcutInfo> published = shortcutManager.getDynamicShortcuts();
        assertEquals(2, published.size());
        // Published order: Time, opened once, comes first; Pay, opened twice, comes second with
        // rank 2, and its intent carries the link as its data.
        assertEquals("adpapp://employee/time", published.get(0).getId());
        assertEquals("adpapp://employee/pay", published.get(1).getId());
        assertEquals(2, published.get(1).getRank());
        assertEquals("adpapp://employee/pay", published.get(1).getIntent().getDataString());

        // A new manager over the same preferences plays the app after a restart.
        DynamicShortcutManager restarted = new DynamicShortcutManager(app, shortcutManager, prefs, new Moshi.Builder().build());
        restarted.restoreShortcuts();
        assertEquals(2, restarted.getDynamicShortcuts().size());
        // The restored list starts with Pay, the only link opened twice.
        assertEquals(2, restarted.getDynamicShortcuts().get(0).getCount());
    }

    @Test
    public void eachRefreshPublishesTheNewestLinks() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcutManager = app.getSystemService(ShortcutManager.class);
        SharedPreferences prefs = app.getSharedPreferences("shortcuts", Context.MODE_PRIVATE);
        DynamicShortcutManager manager = new DynamicShortcutManager(app, shortcutManager, prefs, new Moshi.Builder().build());
        // Five links, each opened once, in order from a to e.
        for (String page : new String[] {"a", "b", "c", "d", "e"}) {
            manager.updateDeepLinkShortcut("adpapp://employee/" + page, page, page, page);
        }

        for (int refresh = 0; refresh < 2; refresh++) {
            manager.refreshShortcuts();
            Set<String> published = new HashSet<>();
            for (ShortcutInfo shortcut : shortcutManager.getDynamicShortcuts()) {
                published.add(shortcut.getId());
            }
            // A set, since only which links are published is checked: the oldest, a, is left out,
            // and a second refresh publishes the same four.
            assertEquals(new HashSet<>(Arrays.asList("adpapp://employee/b", "adpapp://employee/c",
                    "adpapp://employee/d", "adpapp://employee/e")), published);
        }
    }
}
