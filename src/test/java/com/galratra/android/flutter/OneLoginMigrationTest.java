/*
 * Checks the one-login migration as driven by server sessions that Dart hands to the app. After
 * the launch sets up the engine, dartSetsSession sends AuthService.setServerSession twice: first
 * with useSharedLogin true, which turns one login on and makes the stored login type federated,
 * then with false, which asks for demigration and turns it off. The calls must run in that order,
 * since the second session only demigrates a user the first one migrated.
 */
package com.galratra.android.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratra.android.auth.AuthManagerBase;
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.aim.OlpMigrationManager;
import app.injection.AppInjector;
import app.injection.AppComponent;

/**
 * J6, the one-login migration: a server session whose rules passed and that asks for the shared
 * login (here handed over by the Flutter login, as Dart's AuthService.setServerSession does) moves
 * the user to one login, whose next sign-in is federated; a later session without it demigrates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class OneLoginMigrationTest {
    @Test
    public void aSharedLoginSessionMigratesTheUserToOneLogin() throws Exception {
        // Without the launch no engine is cached, and new DartSide would have no messenger to
        // read.
        DartSide.launch();
        AppComponent component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication());
        OlpMigrationManager migration = component.getSyncManager();
        assertFalse(migration.isOlpEnabled());

        dartSetsSession(true);
        assertTrue(migration.isOlpEnabled());
        // The empty string is passed as the second argument; the stored login type must now be
        // FEDERATED.
        assertEquals(AuthManagerBase.LoginUserType.FEDERATED,
            AuthManagerBase.getLoginUserType(component.getSharedPreferences(), ""));

        dartSetsSession(false);
        assertTrue(migration.isDemigrationRequested());
        assertFalse(migration.isOlpEnabled());
    }

    /**
     * Builds a session whose rules passed; concatenating the boolean writes true or false into
     * useSharedLogin.
     */
    private static void dartSetsSession(boolean sharedLogin) throws Exception {
        String session = "{'SpringboardJourney':{'deeplinks':[],'SpringboardController':{'_comments':'',"
            + "'identifier':'SpringboardController','model':{}}},'cordovaAllowedHosts':{},'interceptionRules':{},'headers':[],'links':[],"
            + "'apiServerURL':'http://localhost/api','associateOID':'AOID-1','orgOID':'ORG-1','encKey':'k1',"
            + "'userID':'U1','rdbxRulesSuccessful':true,'useSharedLogin':" + sharedLogin + "}";
        NativeApi.MapValueMessage message = new NativeApi.MapValueMessage();
        // Gson reads the single-quoted JSON into the map that Dart would send.
        message.setValues(new Gson().fromJson(session, Map.class));
        // Each call uses a fresh DartSide, which finds the engine the launch left in the cache.
        new DartSide().call("AuthService.setServerSession", message);
    }
}
