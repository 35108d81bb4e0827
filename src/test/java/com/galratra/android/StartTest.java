package com.galratra.android;

import android.app.Activity;
import android.widget.TextView;

import com.galratra.android.auth.ui.AuthAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new install starts on the login screen, through the launcher the manifest names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = Start.LoadingWebView.class)
public class StartTest {
    @Test
    public void aNewInstallOpensTheLoginScreen() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Activity screen = Start.open(Start.intentFrom(new ArrayList<>()), new PrintStream(log));
        assertEquals(AuthAppActivity.class, screen.getClass());
        Start.print(screen, new PrintStream(log));
        assertTrue(log.toString(), log.toString().contains("ui.IntentForwardingActivity"));
        // The login page (the login mini-app) is in its web view fragment, with its texts.
        assertTrue(log.toString(), ((AuthAppActivity) screen).getSupportFragmentManager().findFragmentByTag("webview_fragment").isAdded());
        assertTrue(log.toString(), log.toString().contains("\"User ID\""));
    }
}
