package com.galratra.android.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galratra.android.StartApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.injection.AppComponent;
import app.injection.AppInjector;

/**
 * J6 under the Flutter login (J30): Dart's password sign-in goes through the sign-in SDK. The
 * browser opens the broker at the client URL that remote config names (the backend stand-in); the
 * broker sends the user back with its session id, which the SDK trades for the user's session
 * (HTTPS through the app's proxy). A session id the broker never issued is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class OneLoginSignInTest {
    @Test
    public void dartsPasswordSignInTradesTheBrokersSessionIdForTheUsersSession() throws Exception {
        AppComponent component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication());
        component.getSharedPreferences().edit().putBoolean("debug_one_login_enabled", true).commit();
        FirebaseRemoteConfig.getInstance().setValue("android_olp_config",
            "[{'environment':'PROD','clientUrl':{'href':'http://localhost/oauth/client/v3/MobileApp'}}]");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        DartSide.launch();
        DartSide dart = new DartSide();

        for (String user : new String[] {"U1", "U2"}) {
            // The broker's web sign-in of this user issued the session id.
            StartApplication.backend.getFederatedSessions().put("S-" + user, user);
            assertEquals(Boolean.TRUE, signIn(dart, "S-" + user).getFlag());

            // Dart reads the server session with the app's HTTP client and hands it to the app.
            NativeApi.HttpResult request = new NativeApi.HttpResult();
            request.setId("http://localhost/api/auth/v1/serverSession");
            request.setPath("GET");
            NativeApi.HttpResponse answer = (NativeApi.HttpResponse) dart.call("HttpService.httpRequest", request).get(0);
            Map<?, ?> session = (Map<?, ?>) new Gson().fromJson(new String(answer.getData(), StandardCharsets.UTF_8), Map.class).get("ServerSession");
            NativeApi.MapValueMessage message = new NativeApi.MapValueMessage();
            message.setValues((Map<String, Object>) session);
            dart.call("AuthService.setServerSession", message);
            assertEquals(user, component.getSessionManager().getServerSession().getUserID());
        }
        // The SDK asked for the sessions in TLS, through the tunnel that the app's proxy opened.
        assertTrue(StartApplication.backend.getRequests().stream()
            .anyMatch(r -> r.getPath().contains("/MobileApp/getSession") && r.getHandshake() != null));

        NativeApi.ResultWithFlagMessage refused = signIn(dart, "S-never-issued");
        assertFalse(refused.getFlag());
        // The broker's refusal (its group and code, no description) reaches Dart as the broker's error.
        assertEquals("IPB error: . With transactionId ", refused.getMessage());
        FirebaseRemoteConfig.getInstance().setValue("android_olp_config", "[]");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /** Dart's password sign-in; the browser's page is the broker's, which sends the user back with the session id. */
    @SuppressWarnings("unchecked")
    private static NativeApi.ResultWithFlagMessage signIn(DartSide dart, String sessionId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<ByteBuffer> reply = dart.send("AuthService.loginWithUserPassword", new NativeApi.UserInteractionMessage());
        shadowOf(Looper.getMainLooper()).idle();
        Uri page = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("http://localhost/oauth/client/v3/MobileApp", page.buildUpon().clearQuery().build().toString());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("URLScheme") + "://login?sessionId=" + sessionId
            + "&apiHost=https://localhost&transaction_id=" + page.getQueryParameter("transaction_id")));
        String screen = app.getPackageManager().resolveActivity(back, 0).activityInfo.name;
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), back).setup();
        return (NativeApi.ResultWithFlagMessage) DartSide.answer(reply).get(0);
    }
}
