/*
 * Checks that LocalizationManager reads bundles from a temporary locale directory and from assets.
 * It also checks that getLocalizedString falls back to the string resource when no bundle has the
 * key.
 */
package app.localization;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import com.galratra.android.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationManagerTest {

    @Test
    public void answersFromBundlesAndFallsBackToTheStringResource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each run gets a fresh temporary directory, so no bundle from an earlier run is found.
        File localeDir = Files.createTempDirectory("locales").toFile();
        Files.writeString(new File(localeDir, "en-US_global.json").toPath(), "{\"AND_ok\": \"Okay\"}");
        LocalizationManager manager = new LocalizationManager(
                context, context.getSharedPreferences("locale", Context.MODE_PRIVATE), localeDir);

        // "en-US_global.json" is not in the assets, so the language-only bundle answers.
        Map<String, String> assetBundle = manager.loadBundle("global", "en-US");
        assertEquals("Welcome", assetBundle.get("AND_Welcome"));

        // initialize runs before the lookups, which then read the en-US bundle written above.
        manager.initialize();
        assertEquals("Okay", manager.getLocalizedString("AND_ok", R.string.AND_ok));
        assertEquals("Good morning", manager.getLocalizedString("AND_goodMorning", R.string.AND_goodMorning));
    }
}
