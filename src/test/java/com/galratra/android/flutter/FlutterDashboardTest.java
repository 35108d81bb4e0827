package com.galratra.android.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galratra.android.models.journey.ServerSession;
import com.galratra.android.ui.MainActivity;
import com.google.gson.Gson;
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J30: with the Flutter login on, the main screen hosts the Flutter dashboard and keeps Dart in step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class FlutterDashboardTest {
    @Test
    public void theDashboardHandsDartTheAppContextAndEachSessionChange() throws Exception {
        Activity screen = DartSide.launch();
        assertEquals(MainActivity.class, screen.getClass());
        NativeDashboardHandler dashboard = ((MainActivity) screen).flutterFragmentManager;
        assertTrue(dashboard.isRunning());
        assertNotNull(((MainActivity) screen).getSupportFragmentManager().findFragmentByTag(FlutterManagerBase.FRAGMENT_TAG));

        DartSide dart = new DartSide();
        Object signedOut = dart.call("AppInfoService.getAppContext", (Object) null).get(0);
        assertEquals(Boolean.FALSE, ((NativeApi.MapResult) signedOut).getMap().get("loggedIn"));

        // A federated sign-in completes: Dart hears of the session and gets the new app context.
        dart.listen("userSessionChanged");
        dart.listen("appContextChanged");
        ServerSession session = new Gson().fromJson(
            "{\"apiServerURL\":\"http://localhost\",\"associateOID\":\"A1\",\"orgOID\":\"O1\",\"encKey\":\"k\"}", ServerSession.class);
        ((MainActivity) screen).onSessionReady(session, null);
        for (int i = 0; i < 500 && dart.heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Object> heard = dart.heard;
        assertEquals(2, heard.size());
        assertTrue(heard.get(0) instanceof NativeApi.LoginStatusMessage);
        assertEquals("A1", ((NativeApi.MapResult) heard.get(1)).getMap().get("associateOID"));
    }
}
