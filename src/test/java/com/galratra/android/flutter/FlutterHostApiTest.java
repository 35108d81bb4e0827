/*
 * Checks the app's answers to calls that Dart makes on AppInfoService and AuthService, plus the
 * status that HttpService.httpRequest returns with no session, each sent through a DartSide after
 * the launch has set up the engine. A call's answer list holds the result value first, cast here
 * to the holder type each method returns. The tests cover the in-memory store, the user session
 * and HTTP requests, the saved user id, the session cache, the user and chat badge handed to the
 * app, and an access code that opens a dialog. Remote config is set and then reset within the last
 * test.
 */
package com.galratra.android.flutter;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.galratra.android.auth.AuthManagerBase;
import com.galratra.android.cache.CacheNames;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import app.injection.AppComponent;
import app.injection.AppInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** J31: the manager answers Dart's AppInfoService, AuthService and HttpService calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class FlutterHostApiTest {
    @Test
    public void dartsCallsAreAnsweredByTheApp() throws Exception {
        DartSide.launch();
        DartSide dart = new DartSide();

        NativeApi.KeyValueRecord stored = new NativeApi.KeyValueRecord();
        stored.setKey("token");
        stored.setValue("t1");
        dart.call("AppInfoService.setInMemoryStore", stored);
        NativeApi.KeyQuery query = new NativeApi.KeyQuery();
        query.setKey("token");
        // The in-memory store is keyed by the query's key, so token reads back t1, the value
        // stored with that key.
        assertEquals("t1", ((NativeApi.StringHolder) dart.call("AppInfoService.getInMemoryStore", query).get(0)).getValue());

        // No session has been set, so the user session reports loggedIn as false.
        NativeApi.LoginStatusMessage session = (NativeApi.LoginStatusMessage) dart.call("AuthService.getUserSession").get(0);
        assertEquals(Boolean.FALSE, session.getLoggedIn());

        // The backend keeps its keep-alive page for signed-in users.
        NativeApi.HttpResult request = new NativeApi.HttpResult();
        // The request's id carries the URL and its path carries the HTTP method.
        request.setId("http://localhost/blank.html");
        request.setPath("GET");
        List<?> answer = dart.call("HttpService.httpRequest", request);
        // Long.valueOf is needed because assertEquals compares objects, and an Integer 401 would
        // not equal the Long status.
        assertEquals(Long.valueOf(401), ((NativeApi.HttpResponse) answer.get(0)).getStatus());
    }

    /** The user id that Dart saves is the one that Dart and the login read back. */
    @Test
    public void dartsSavedUserIdReadsBack() throws Exception {
        DartSide.launch();
        DartSide dart = new DartSide();
        NativeApi.StringHolder userId = new NativeApi.StringHolder();
        userId.setValue("user-7");
        assertEquals(Boolean.TRUE, ((NativeApi.BooleanHolder) dart.call("AuthService.saveUserId", userId).get(0)).getValue());
        // Saved as user-7, read back as USER-7: the id comes back in upper case.
        assertEquals("USER-7", ((NativeApi.StringHolder) dart.call("AuthService.getUserID").get(0)).getValue());
    }

    /** What Dart puts in the cache reads back until Dart deletes it. */
    @Test
    public void dartsCacheGivesBackWhatItPutUntilItIsDeleted() throws Exception {
        DartSide.launch();
        DartSide dart = new DartSide();
        // The sign-in opens the user's session cache, as AuthAppActivity does.
        AppInjector.getAppComponent(RuntimeEnvironment.getApplication()).getPageCache().setup(CacheNames.sessionCacheName("A1"), "A1", "k", null);
        NativeApi.KeyValueFlagTimestampMessage put = new NativeApi.KeyValueFlagTimestampMessage();
        put.setKey("rates");
        put.setValue("{\"usd\":1}");
        put.setFlag(true);
        put.setTimestamp(60L);
        // The put sends key rates, a JSON value, flag true and timestamp 60; success comes back as
        // TRUE.
        assertEquals(Boolean.TRUE, ((NativeApi.BooleanHolder) dart.call("AuthService.putCache", put).get(0)).getValue());
        NativeApi.LabelEnabledMessage get = new NativeApi.LabelEnabledMessage();
        get.setLabel("rates");
        get.setEnabled(true);
        // The cache entry is found by the label, which names the key put above.
        assertEquals("{\"usd\":1}", ((NativeApi.StringHolder) dart.call("AuthService.getCache", get).get(0)).getValue());

        NativeApi.TitleVisibleMessage delete = new NativeApi.TitleVisibleMessage();
        delete.setTitle("rates");
        delete.setVisible(true);
        assertEquals(Boolean.TRUE, ((NativeApi.BooleanHolder) dart.call("AuthService.deleteCache", delete).get(0)).getValue());
        // After the delete keyed by title rates, the same get returns a holder with a null value.
        assertNull(((NativeApi.StringHolder) dart.call("AuthService.getCache", get).get(0)).getValue());
    }

    @Test
    public void dartsUserAccessCodeAndChatBadgeReachTheApp() throws Exception {
        DartSide.launch();
        DartSide dart = new DartSide();
        AppComponent component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication());
        dart.listen("userSessionChanged");
        // Set before setUser and the badge call, which each send to Dart.
        dart.listen("onChatBadgeChanged");

        // Dart's user becomes the session's, and Dart hears the session again.
        NativeApi.MapHolder user = new NativeApi.MapHolder();
        user.setValues(new Gson().fromJson("{'User':{'id':'U1','realmID':'R1'}}", Map.class));
        assertEquals(Boolean.TRUE, ((NativeApi.BooleanHolder) dart.call("AuthService.setUser", user).get(0)).getValue());
        // The user map's User.id, U1, becomes the session manager's user.
        assertEquals("U1", component.getSessionManager().getUserResponse().getUser().getId());

        NativeApi.LongHolder badge = new NativeApi.LongHolder();
        badge.setValue(3L);
        dart.call("AppInfoService.updateOtherEventsBadge", badge);
        // Two messages, in order: the session change sent by setUser, then the badge value 3.
        assertEquals(2, dart.heard.size());
        assertTrue(dart.heard.get(0) instanceof NativeApi.LoginStatusMessage);
        assertEquals(Long.valueOf(3), ((NativeApi.LongHolder) dart.heard.get(1)).getValue());

        // A test environment's access code entered as the user opens the screen's access dialog.
        FirebaseRemoteConfig.getInstance().setValue("alternate_environment_config", "{'accessCodes':[{'code':'UAT-7','enabled':true}]}");
        // fetchAndActivate makes the set value the one the app reads, naming UAT-7 as an enabled
        // access code.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        NativeApi.ReferenceHolder code = new NativeApi.ReferenceHolder();
        code.setReference("UAT-7");
        // The code is not a user, so the fetch reports no success; instead the screen opens its
        // access dialog.
        assertEquals(Boolean.FALSE, ((NativeApi.SuccessMapResult) dart.call("AuthService.fetchUser", code).get(0)).getSuccess());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping yes and draining the looper switches the stored preferences to the alternate
        // environment.
        PageSignInKt.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AuthManagerBase.isAlternateEnvironmentActive(component.getSharedPreferences()));
        // Reset to an empty config so later tests in the process do not see the access code.
        FirebaseRemoteConfig.getInstance().setValue("alternate_environment_config", "{}");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }
}
