package app.preload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.ResultCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Webview preloader.
 */
public class WebViewPreloader {

    private static final Map<String, String> TEMPLATES = buildTemplates();
    private final Context context;
    private final NetworkManager networkClient;
    private final SharedPreferences preferences;
    private final Gson gson;
    private WebView webView;

    /**
     * Constructor
     *
     * @param context  the activity
     * @param networkClient   the networkClient
     * @param preferences the preferences
     * @param gson     the gson
     */
    public WebViewPreloader(Activity context, NetworkManager networkClient,
                            SharedPreferences preferences, Gson gson) {
        this.context = context;
        this.networkClient = networkClient;
        this.preferences = preferences;
        this.gson = gson;
    }

    /**
     * Keys are regular expressions for file types, and values are markup with a <%url%>
     * placeholder for the matched address.
     */
    private static Map<String, String> buildTemplates() {
        HashMap<String, String> map = new HashMap<>();
        map.put("\\.css", "<link rel=\"stylesheet\" type=\"text/css\" href=\"<%url%>\">");
        map.put("\\.json", "loadJson(\"<%url%>\");");
        // This needs a non-lowercase character or the end of the string after ".js", so
        // "app.js?v=2" matches but "data.json" does not.
        map.put("\\.js[^a-z]|\\.js$", "<script src=\"<%url%>\"></script>");
        map.put("(?:jpg|gif|png)", "<img src=\"<%url%>\"/>");

        return map;
    }

    /**
     * Destroy web view.
     */
    public void destroyWebView() {
        if (webView != null) {
            // Teardown is posted onto the view's own queue, so webView stays non-null until the
            // posted task runs and clears it.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    webView.destroy();
                    webView = null;
                }
            }, 1);
        }

        // Download requests are cancelled even when no WebView exists.
        networkClient.cancelDownloadManagerRequests();
    }

    /**
     * Fetch manifest.
     *
     * @param manifestUrl the manifest url
     * @param keyPaths    the key paths
     * @param allowedDestinations the allowed destinations
     */
    public void fetchManifest(String manifestUrl, List keyPaths,
                              DestinationType allowedDestinations) {
        // Nothing is fetched unless the preference flag is true.
        if (!isTestEnabled()) {
            return;
        }

        // message is built but not logged
        new StringBuilder().append("Getting Download manifest... ").append(manifestUrl);
        // Both callbacks cast the result to String, so the client must deliver a String or null.
        networkClient.executeWebViewClientRequest(manifestUrl, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleFailure((String) result);
            }

            public void handleFailure(String message) {
                // failures are ignored
            }

            public void processManifest(String result) {
                try {
                    java.util.Objects.requireNonNull(gson.fromJson(result, DownloadManifest.class));
                    // the parsed manifest is never used; this always ends in the catch below
                    throw null;
                } catch (Exception ex) {
                    new StringBuilder().append("error retrieving download manager manifest: ").append(ex);
                    return;
                }
            }

            @Override
            public void success(Object result) {
                processManifest((String) result);
            }
        });
    }

    /**
     * Is test enabled.
     *
     * @return the boolean
     */
    public boolean isTestEnabled() {
        // A missing key reads as false, so preloading is off by default.
        return preferences.getBoolean("PreloadRedboxTestEnabled", false);
    }

    public enum DestinationType {
        /**
         * The constant DESTINATION_TYPE_DEFAULT.
         */
        DESTINATION_TYPE_DEFAULT,
        /**
         * The constant DESTINATION_TYPE_WEBVIEW.
         */
        DESTINATION_TYPE_WEBVIEW
    }
}
