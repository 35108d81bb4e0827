/*
 * Checks that the main screen, started as a launcher tap would start it under the Flutter
 * switches, hosts the Flutter dashboard and carries app events across to Dart. Each test runs
 * DartSide.launch first, because DartSide reads its messenger from the engine cached under
 * ENGINE_ID, and only then builds a DartSide. Handlers for NativeChangeService methods are
 * registered before the app is made to send, so nothing is missed. The tests that need a signed-in
 * user call signIn before launch, so the session and the journey it points at exist before the
 * screen starts. Polling is done by idling the main looper in short sleeps, bounded so that a
 * missing message fails an assert rather than hanging.
 */
package com.galratra.android.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.galratra.android.R;

import com.galratra.android.StartApplication;
import com.galratra.android.models.journey.ServerSession;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galratra.android.ui.MainActivity;
import com.google.gson.Gson;
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.deeplink.GsonProvider;
import app.dialog.DialogCallback;
import app.dialog.DialogRequest;
import app.injection.AppComponent;
import app.injection.AppInjector;

/** J30: with the Flutter login on, the main screen hosts the Flutter dashboard and keeps Dart in step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class FlutterDashboardTest {
    @Test
    public void theDashboardHandsDartTheAppContextAndEachSessionChange() throws Exception {
        // launch follows the launch intent and each screen it starts, and returns the last one
        // still open, so with the Flutter login on that must be the main screen.
        Activity screen = DartSide.launch();
        assertEquals(MainActivity.class, screen.getClass());
        // The field is the screen's NativeDashboardHandler; isRunning shows the dashboard was
        // started, not just created.
        NativeDashboardHandler dashboard = ((MainActivity) screen).flutterFragmentManager;
        assertTrue(dashboard.isRunning());
        assertNotNull(((MainActivity) screen).getSupportFragmentManager().findFragmentByTag(FlutterManagerBase.FRAGMENT_TAG));

        // Built only after launch: its messenger field reads the engine from FlutterEngineCache,
        // which holds nothing until the screen has set it up.
        DartSide dart = new DartSide();
        // The cast makes the varargs array hold one null, so the message is the list [null]; a
        // bare null would be passed as a null array and Arrays.asList would throw. The answer's
        // first element is the value.
        Object signedOut = dart.call("AppInfoService.getAppContext", (Object) null).get(0);
        // No session has been set yet, so the app context reports loggedIn as false.
        assertEquals(Boolean.FALSE, ((NativeApi.MapResult) signedOut).getMap().get("loggedIn"));

        // A federated sign-in completes: Dart hears of the session and gets the new app context.
        dart.listen("userSessionChanged");
        // Both handlers are set before onSessionReady so the app's two sends find them.
        dart.listen("appContextChanged");
        // Gson fills only the fields named here; the rest of the session keeps its defaults.
        ServerSession session = new Gson().fromJson(
            "{\"apiServerURL\":\"http://localhost\",\"associateOID\":\"A1\",\"orgOID\":\"O1\",\"encKey\":\"k\"}", ServerSession.class);
        ((MainActivity) screen).onSessionReady(session, null);
        // Up to 500 rounds of a looper drain and a 10 ms sleep, about 5 s, stopping once two
        // messages are in.
        for (int i = 0; i < 500 && dart.heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Object> heard = dart.heard;
        // heard keeps arrival order: the session change comes first, then the app context built
        // from the session, with associateOID A1.
        assertEquals(2, heard.size());
        assertTrue(heard.get(0) instanceof NativeApi.LoginStatusMessage);
        assertEquals("A1", ((NativeApi.MapResult) heard.get(1)).getMap().get("associateOID"));
    }

    @Test
    public void backPressesDeepLinksAndDialogsGoToDart() throws Exception {
        MainActivity screen = (MainActivity) DartSide.launch();
        DartSide dart = new DartSide();
        List<String> popped = new ArrayList<>();
        // The handler ignores the message's content, so any message on the navigation channel
        // counts as one popRoute.
        dart.messenger.setMessageHandler("flutter/navigation", (message, reply) -> popped.add("popRoute"));
        dart.listen("onNavigationBackFromWebview");
        dart.listen("processDeeplink");

        // Flutter takes the back press; going back from the web view waits for Dart's navigation.
        screen.onBackPressed();
        // Sent before Dart says it is ready, so the deep link must be held rather than delivered.
        screen.handleDeeplink("adpapp://pay");
        idle();
        // The back press went to Flutter's navigation channel, while neither NativeChangeService
        // message has arrived yet.
        assertEquals(Arrays.asList("popRoute"), popped);
        assertEquals(0, dart.heard.size());
        // Once Dart reports ready, the held messages are sent; the loop waits up to 100 idles for
        // two of them, one being the deep link keyed by its URL.
        dart.call("AppInfoService.nativeChangeServiceReady");
        for (int i = 0; i < 100 && dart.heard.size() < 2; i++) idle();
        assertEquals(2, dart.heard.size());
        assertTrue(dart.heard.stream().anyMatch(m -> m instanceof NativeApi.StringMapMessage && "adpapp://pay".equals(((NativeApi.StringMapMessage) m).getKey())));

        // A dialog that is not one of the screen's own is Dart's; its yes reaches the caller.
        dart.messenger.setMessageHandler("dev.flutter.pigeon.myadp_shared_plugin.NativeChangeService.openDialog",
            (message, reply) -> reply.reply(NativeApi.PigeonCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(true)))));
        // Collects which callback the dialog ends in, so the assert can check that Dart's reply
        // reached the caller.
        List<String> answers = new ArrayList<>();
        // The id rate is not one of the screen's own dialogs, so the manager routes it to Dart's
        // openDialog, whose handler above replies [true].
        screen.adpDialogManager.showDialog(new DialogRequest("rate", "Rate", null, "Yes", "No", true, new DialogCallback() {
            @Override public void onPositiveClick() { answers.add("yes"); }
            @Override public void onNegativeClick() { answers.add("no"); }
            @Override public void onCancel() { }
        }));
        // One drain delivers Dart's reply, which lands in onPositiveClick as yes.
        idle();
        assertEquals(Arrays.asList("yes"), answers);
    }

    /** J8: Dart's feature flags show the toolbar's search and assist buttons; a tap on each sends its route to Dart. */
    @Test
    public void theToolbarsSearchAndAssistButtonsSendTheirRoutesToDart() throws Exception {
        // The session must exist before launch for the screen to start signed in.
        signIn();
        MainActivity screen = (MainActivity) DartSide.launch();
        DartSide dart = new DartSide();
        dart.listen("processDeeplink");
        // Dart reports ready first, so the routes sent by the taps are delivered rather than held.
        dart.call("AppInfoService.nativeChangeServiceReady");
        // Gson reads the single-quoted JSON into a Map whose flags entry is a list of flagName and
        // flagStatus maps; both flags are enabled.
        NativeApi.ParamsMap flags = new NativeApi.ParamsMap();
        flags.setParams(new Gson().fromJson("{'flags': [{'flagName': 'globalSearch', 'flagStatus': 'enabled'},"
            + "{'flagName': 'assist', 'flagStatus': 'enabled'}]}", Map.class));
        dart.call("AppInfoService.sendFeatureFlags", flags);
        // The toolbar rebuilds its menu on the next frame.
        screen.invalidateOptionsMenu();
        // idleFor advances the looper's clock by 100 ms so that the rebuild posted for the next
        // frame runs before the menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_global_search).isVisible() && menu.findItem(R.id.menu_assist_button).isVisible());
        // Each tap goes through the menu as a user's would, so each item's handler sends its route
        // to Dart.
        menu.performIdentifierAction(R.id.menu_global_search, 0);
        menu.performIdentifierAction(R.id.menu_assist_button, 0);
        for (int i = 0; i < 100 && dart.heard.size() < 2; i++) idle();
        assertEquals(Arrays.asList("adpapp://employee/assist", "adpapp://employee/globalSearch"),
            dart.heard.stream().map(m -> ((NativeApi.StringMapMessage) m).getKey()).sorted().collect(Collectors.toList()));
    }

    /** Dart's app features wait for the signed-in springboard's journeys to be prefetched. */
    @Test
    public void dartGetsTheFeaturesOnceTheirJourneysAreFetched() throws Exception {
        signIn();
        DartSide.launch();

        // No arguments, so the message is an empty list. The features list holds MYSELF, the
        // identifier of the springboard item that signIn sets up, once its journey has been
        // fetched.
        NativeApi.MapConfigMessage features = (NativeApi.MapConfigMessage) new DartSide().call("AppInfoService.getAppFeatures").get(0);
        assertEquals(Arrays.asList("MYSELF"), features.getValues().get("features"));
    }

    /** A signed-in session whose springboard holds the journey item MYSELF. */
    private static void signIn() {
        // The same component the app uses, so the session and retry policy set here are the app's
        // own.
        AppComponent component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication());
        // The journey body is stored at the path that the springboard item's journey URL below
        // names, so fetching that journey succeeds.
        StartApplication.backend.getMedia().put("/journeys/myself.json", ("{'deeplinks': [], 'NavigationController': {'_comments': '',"
            + "'identifier': 'NAV', 'model': {}, 'controlsToDisplay': []}}").getBytes());
        // The session's springboard has one control with one item, MYSELF, whose journey URL
        // points at the body stored above; its encKey k is the key given to the encrypted cache
        // below.
        component.getSessionManager().setServerSession(GsonProvider.INSTANCE.getGson().fromJson(
            "{'apiServerURL': 'http://localhost/api', 'associateOID': 'A1', 'orgOID': 'O1', 'encKey': 'k', 'userID': 'ana', 'headers': [],"
            + "'links': [], 'cordovaAllowedHosts': {}, 'interceptionRules': {}, 'SpringboardJourney': {'deeplinks': [], 'SpringboardController':"
            + "{'_comments': '', 'identifier': 'ROOT', 'model': {}, 'controlsToDisplay': [{'SpringboardControl': {'_comments': '', 'identifier': 'SB',"
            + "'onSelectionChangeItemPropertyValues': [], 'items': [{'SpringboardItem': {'identifier': 'MYSELF', 'title': 'Myself', 'title_token': '',"
            + "'controllerToInvoke': {'JourneyController': {'_comments': '', 'identifier': 'MYSELF', 'model': {}, 'deeplink': '',"
            + "'journey': {'url': 'http://localhost/journeys/myself.json'}, 'navTitle': 'Myself'}}}}]}}]}}}", ServerSession.class));
        // The sign-in starts the journeys' encrypted request queue once it knows the session's key.
        component.getRetryPolicy().initializeEncryptedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "requests"), "k");
    }

    /**
     * One drain of the main looper and a 10 ms sleep; callers loop it up to 100 times, about 1 s,
     * waiting on dart.heard.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
