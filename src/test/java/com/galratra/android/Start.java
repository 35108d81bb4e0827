package com.galratra.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, run by the `start` script at the root: Robolectric
 * creates the manifest's Application, then this opens the launcher activity (or the Intent given
 * in target/start-args.txt, `am start` style) and follows each activity that the screens start,
 * as the system would, and writes what the last screen shows to target/start-screen.txt.
 * Not a test of the suite: surefire runs it only when asked with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = Start.LoadingWebView.class)
public class Start {

    /**
     * The device's web view as the start hosts it: each page that it is given loads, and its
     * client is told so (started, finished), as on a device; no script runs. Robolectric's own
     * web view reports no load unless told to. Once destroyed, it tells its clients nothing more,
     * as a device's does (Cordova loads about:blank into a page's web view just before that).
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, additionalHttpHeaders);
        }

        @Implementation
        @Override
        protected void destroy() {
            super.destroy();
            setWebViewClient(null);
            setWebChromeClient(null);
        }
    }

    /** The most activities followed from one start, so a screen that restarts itself ends. */
    private static final int MAX_HOPS = 10;

    @Test
    public void run() throws Exception {
        Path argsFile = Paths.get("target", "start-args.txt");
        List<String> args = Files.exists(argsFile)
                ? Files.readAllLines(argsFile, StandardCharsets.UTF_8) : new ArrayList<>();
        args.removeIf(String::isEmpty);
        try (PrintStream out = new PrintStream(Files.newOutputStream(Paths.get("target", "start-screen.txt")),
                true, "UTF-8")) {
            Activity screen = open(intentFrom(args), out);
            if (screen != null) {
                print(screen, out);
            }
        }
    }

    /** The launcher Intent when no arguments are given, else the one they describe. */
    static Intent intentFrom(List<String> args) {
        Application app = RuntimeEnvironment.getApplication();
        if (args.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            switch (a) {
                case "-a": intent.setAction(args.get(++i)); break;
                case "-d": intent.setData(Uri.parse(args.get(++i))); break;
                case "-c": intent.addCategory(args.get(++i)); break;
                case "--es": intent.putExtra(args.get(++i), args.get(++i)); break;
                case "--ez": intent.putExtra(args.get(++i), Boolean.parseBoolean(args.get(++i))); break;
                case "--ei": intent.putExtra(args.get(++i), Integer.parseInt(args.get(++i))); break;
                case "--el": intent.putExtra(args.get(++i), Long.parseLong(args.get(++i))); break;
                default:
                    if (a.contains("/") && !a.contains(":")) {
                        ComponentName c = ComponentName.unflattenFromString(a);
                        intent.setComponent(c);
                        if (intent.getData() == null) {
                            intent.setAction(Intent.ACTION_MAIN);
                        }
                    } else {
                        intent.setData(Uri.parse(a));
                    }
            }
        }
        return intent;
    }

    /**
     * Starts the Intent's activity and then each activity that it starts in turn, returning the
     * last one that stays open (or the last one started, when all of them finish).
     */
    static Activity open(Intent intent, PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        Activity current = null;
        for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
            Class<? extends Activity> type = resolve(app, intent);
            if (type == null) {
                out.println("Leaves the app: " + intent.toUri(0));
                break;
            }
            out.println("Start " + type.getName() + " " + intent.toUri(0));
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            if (current == null || !next.isFinishing() || current.isFinishing()) {
                current = next;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws ClassNotFoundException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        if (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Runs the main looper until the work that background threads hand to it has come in. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 20 ms of its clock at a time, until done holds or 10 seconds have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** Writes the activity's title, its views with their texts, and an open dialog or toast. */
    static void print(Activity activity, PrintStream out) {
        out.println();
        out.println("Screen: " + activity.getClass().getName()
                + (activity.getTitle() != null ? "  \"" + activity.getTitle() + "\"" : ""));
        printView(activity.getWindow().getDecorView().findViewById(android.R.id.content), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("Dialog:");
            printView(dialog.getWindow().getDecorView(), "  ", out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A local page's texts (its markup less scripts and tags), as the web view shows them. */
    private static void printPage(String url, String indent, PrintStream out) {
        Path file = url.startsWith("file:") ? Paths.get(Uri.parse(url).getPath()) : null;
        try {
            if (file != null && Files.exists(file)) {
                String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                String text = html.replaceAll("(?is)<(script|style|title).*?</\\1>", " ").replaceAll("<[^>]*>", "\n");
                for (String t : text.split("\\s*\n\\s*")) {
                    if (!t.trim().isEmpty()) {
                        out.println(indent + "\"" + t.trim() + "\"");
                    }
                }
            }
        } catch (java.io.IOException unreadable) {
            out.println(indent + "(page unreadable: " + unreadable + ")");
        }
    }

    private static void printView(View view, String indent, PrintStream out) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText() != null && text.length() > 0) {
                line.append(" \"").append(text.getText()).append('"');
            }
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        out.println(line);
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            printPage(((WebView) view).getUrl(), indent + "  ", out);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
