/*
 * Runs the app's screens inside a WebView and manages the login session. On start it checks
 * connectivity, builds and configures the WebView, clears session cookies, and loads the
 * logged-out page and then DOMAIN. The nested WebViewClient sees every link the page follows. PDF
 * links are downloaded in an AsyncTask using the WebView's cookies and opened in MuPDFActivity;
 * tel, mailto and geo links go to system intents; all other links load in place. Static flags
 * (isExiting, finishedDownload, exitingApp) are shared by the lifecycle callbacks, the download
 * task and the client, and they decide when cookies are wiped and the process is killed.
 */
package com.galratra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratra.tools.DLog;
import com.galratra.tools.GCMClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class MainActivity extends Activity {

    /**
     * Stays null until tryConnect succeeds, which is why the lifecycle callbacks check it for null
     * before use.
     */
    private WebView myWebView;
    /**
     * Created by tryConnect; shown on each page start and on PDF clicks, and dismissed when a page
     * finishes or a download ends.
     */
    private ProgressDialog progress;
    /**
     * Becomes true once tryConnect has configured the WebView; while false, onStart keeps retrying
     * and the Back key does nothing.
     */
    private boolean hasSetup = false;
    /**
     * Base URL used for the springboard pages that the Back key opens. It is copied from DOMAIN in
     * onStart and in onPageFinished.
     */
    private String InnerDomain = "";
    /**
     * True after a springboard page finishes and false after the logged_out page. The Back key
     * checks it on login3 pages.
     */
    private boolean hasLoggedIn;

    /**
     * When true during onResume, the process is killed at once.
     */
    public static boolean closedAppPDF = false;

    private boolean retry;
    /**
     * Set by the offline dialog's Ok button; onStop then kills the process instead of only
     * clearing the session.
     */
    public boolean exitAppNoConnection;

    /**
     * Set to false by the Back key before it navigates away from a login page, so the next
     * onPageFinished does not move InnerDomain. It is reset to true after every finished page.
     */
    private Boolean raiseAuthentication = true;

    /**
     * Set only when the user taps Allow in the WebView location prompt; the time-clock location
     * update requires it.
     */
    private Boolean allowGeolocation=false;

    private LocationWrapper locManager;

    private GCMClientManager pushClientManager;
    public static MainActivity thisActivity;
    /**
     * finishedDownload stops a second PDF download from starting. isExiting makes onPause end the
     * process and is cleared only after a successful download, so opening the PDF viewer does not
     * kill the app. exitingApp, set in onStop, makes the next finished page kill the process.
     */
    public static boolean finishedDownload,  isExiting, exitingApp;
    public static final int LOAD_DEFAULT = -1;
    private String lati, longi;
    private String fullFilePath;
    private DLog dlog=null;
    private String language;
    public static String userAgent = null;
    private String appVersionName;
    private String buildNumber;
    /**
     * Empty until set. Any followed URL that contains "mobile" rewrites it to that URL's prefix
     * ending in ".com".
     */
    protected static String DOMAIN = "";
    private final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    /**
     * Cookie header string read from CookieManager just before a PDF download or before backend
     * push registration.
     */
    public static String localCookies=null;
    /**
     * Null until the registration callback delivers an ID; it is handed to GCMRegisterBackend on
     * the springboard page.
     */
    private static String registrationID=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it creates dlog (used on the next lines) and the
        // CookieSyncManager instance that later cookie calls fetch.
        setupApp();

        setupGCM();
        dlog.d("right before GCM setup");
        disableWindowScreenShots();
        createLocationWrapperAndSetUserLocation();
    }

    private Context getMyContext() {
        return getApplicationContext();
    }

    /**
     * Registers for push messages only on API 16 and above. On success the ID is kept in
     * registrationID; on any thrown exception the application-wide registerGCM flag is cleared, so
     * the springboard branch skips backend registration.
     */
    public void setupGCM(){
        try {
            if(android.os.Build.VERSION.SDK_INT >= 16) {
                pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
                pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                    @Override

                    public void onSuccess(String registrationId, boolean isNewRegistration) {
                        registrationID = registrationId;

                    }

                    @Override
                    public void onFailure(String ex) {
                        super.onFailure(ex);
                    }
                });
            }
        }catch(Exception e){
            GalraTraApplication.registerGCM=false;
        }
    }

    public void saveRegistrationIDToClipboard(String registrationID){

    }

    /**
     * Writes the given ID to a fixed file on external storage. Every failure is printed and
     * swallowed.
     */
    public void createFile(String regID){
        try{
            String myData = regID;
            FileWriter fWriter    = new FileWriter("/sdcard/regID.txt");
            try {
                fWriter.write(myData);
                fWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the writer even when write fails; an IOException
                // from close itself reaches the outer catch.
                fWriter.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setupDLog(){
        dlog=new DLog();
    }

    /**
     * Stores the static activity reference and sets the default state of the exit flags. If the
     * package lookup fails, appVersionName and buildNumber stay null and appear as "null" in the
     * agent string.
     */
    public void setupApp(){
        thisActivity = this;
        CookieSyncManager.createInstance(this);
        language = Locale.getDefault().getLanguage();
        isExiting = true;
        exitingApp = false;
        setupDLog();

        try {
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            buildNumber = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With version name 2.1, Android release 9 and version code 40, the agent ends in "/2.1
        // (9) Build/40".
        userAgent = "GalraTra-Android/" + appVersionName + " (" + android.os.Build.VERSION.RELEASE + ") Build/" + buildNumber;
    }

    /**
     * Errors from dismiss, such as a window that has already gone, are swallowed so callers never
     * see them.
     */
    public void dismissDialog(){
        if(progress != null){
            try{
                progress.dismiss();
            } catch (Exception e){}
        }
    }
    public void disableWindowScreenShots(){
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview;
        // the call is made only on API 11 and above.
        if(android.os.Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void createLocationWrapperAndSetUserLocation(){
        locManager = new LocationWrapper(getApplicationContext());
        locManager.setUserLocation();
    }

    /**
     * Shows a dialog the user cannot cancel; its Ok button closes the dialog and finishes this
     * activity, whatever the message says.
     */
    public void createDialogWithMessage(String message){
        final AlertDialog.Builder aDialog = new AlertDialog.Builder(MainActivity.this);
        aDialog.setTitle("Offline");
        aDialog.setMessage(message);
        aDialog.setCancelable(false);

        //listener for the dialog
        aDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
                finish();
            }});
        aDialog.show();
    }

    /**
     * Same kind of dialog, but Ok only closes it and the activity stays open.
     */
    public void createGeneralDialogWithMessage(String message){
        final AlertDialog.Builder aDialog=new AlertDialog.Builder(MainActivity.this);
        aDialog.setTitle("Notification");
        aDialog.setMessage(message);
        aDialog.setCancelable(false);

        //listener for the dialog
        aDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
            }});
        aDialog.show();
    }

    /**
     * Returns false only when offline, after the offline dialog is shown. When online it returns
     * true even if setup threw. It replaces the layout, resets the download flags and builds a new
     * progress dialog on each call.
     */
    private boolean tryConnect() {
        if (isNetworkConnected()) {
            setContentView(R.layout.activity_main);

            isExiting = true;
            finishedDownload = false;

            // Deletes any earlier download from private storage, so a new session never reuses a
            // PDF fetched before.
            String jFilePath = getFilesDir().toString() + "/w2.pdf";
            File jFile = new File(jFilePath);
            if(jFile.exists()){
                jFile.delete();
            }

            try {
                myWebView = (WebView) findViewById(R.id.webview);
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setBuiltInZoomControls(false);
                myWebView.getSettings().setSupportZoom(false);
                myWebView.getSettings().setSupportZoom(true);
                myWebView.getSettings().setSaveFormData(true);
                myWebView.getSettings().setDomStorageEnabled(true);
                if (myWebView != null) {
                    // Session cookies are cleared and the logged-out page is requested before
                    // DOMAIN is loaded below.
                    logout();
                    myWebView.loadUrl(DOMAIN + "/public/logout/logged_out");
                }

                hasSetup = true;

                progress = new ProgressDialog(this);
                progress.setMessage("Loading...");
                progress.show();

                WebSettings settings = myWebView.getSettings();
                appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                buildNumber = Integer.toString(versionCode);
                settings.setUserAgentString("GalraTra-Android/" + appVersionName + " (" + android.os.Build.VERSION.RELEASE + ") Build/" + buildNumber);

                myWebView.setWebChromeClient(new WebChromeClient() {

                    //shows JavaScript alerts in a native dialog
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        AlertDialog.Builder alertBldr = new AlertDialog.Builder(MainActivity.this);
                        alertBldr.setMessage(message);
                        alertBldr.setTitle("Alert");
                        alertBldr.show();
                        result.confirm();
                        return true;
                    }

                    @Override
                    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                                   final GeolocationPermissions.Callback callback) {
                        AlertDialog.Builder geoBldr = new AlertDialog.Builder(MainActivity.this);
                        geoBldr.setTitle("Location");
                        geoBldr.setMessage(origin + " wants to use your location.");
                        geoBldr.setCancelable(false);
                        geoBldr.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.invoke(origin, true, false);
                                thisActivity.allowGeolocation=true;
                            }});
                        geoBldr.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.invoke(origin, false, false);
                            }});
                        geoBldr.show();
                    }

                });

                myWebView.setWebViewClient(new HelloWebViewClient());

                myWebView.loadUrl(DOMAIN);
                return true;
            } catch (Exception e) {
                // The exception is only logged; the method still reports success.
                Log.e("Exception!", "badddd, exception where shouldn't be");
            }
            return true;
        } else {
            failedConnection();
            return false;
        }
    }

    /**
     * Swaps in the image layout and shows the offline dialog. Tapping Ok sets exitAppNoConnection
     * and finishes, so the following onStop kills the process.
     */
    public void failedConnection(){
        retry = true;
        setContentView(R.layout.image_view);
        final AlertDialog.Builder aDialog=new AlertDialog.Builder(MainActivity.this);
        aDialog.setTitle("Offline");

        String message2User=new String("You need to be connected to the Internet to get this information. Please go online and Log In again");
        aDialog.setMessage(message2User);
        aDialog.setCancelable(false);
        aDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
                exitAppNoConnection = true;
                isExiting = true;
                finish();
            }});
        aDialog.show();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else{
            return ni.isConnected();
        }
    }

    /**
     * Sets isExiting back to true on every resume, so after returning from the PDF viewer, leaving
     * the app again ends the process.
     */
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().sync();
        isExiting = true;

        if(closedAppPDF) {
            exitingApp = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The empty body overrides the Activity default, which finishes this activity when a child
     * activity finishes.
     */
    public void finishFromChild(Activity child) {

    }

    @Override
    protected void onDestroy() {
        if (myWebView != null) {
            // Child views are removed and the WebView destroyed before super.onDestroy.
            myWebView.removeAllViews();
            myWebView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Removes session cookies and syncs before and after, so the removal is written to cookie
     * storage and not left only in memory.
     */
    protected static void logout() {
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    protected static void exitApp() {

    }

    /**
     * With the no-connection flag set, the process dies here. Otherwise, if isExiting, the cache
     * (including disk files), form data and session cookies are cleared, and exitingApp makes the
     * next finished page kill the process.
     */
    protected void onStop() {
        super.onStop();

        if (exitAppNoConnection) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            if (isExiting && myWebView != null) {
                myWebView.clearCache(true);
                myWebView.clearFormData();

                CookieSyncManager.getInstance().sync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();

                CookieSyncManager.getInstance().sync();

            }

            if (isExiting && myWebView != null) {
                String currWebPage = myWebView.getUrl();
                exitingApp = true;
            }
        }
    }

    /**
     * Connects only when offline or not yet set up, so an ordinary restart keeps the loaded page.
     * InnerDomain takes DOMAIN's value after the attempt.
     */
    protected void onStart() {
        super.onStart();

        if (!isNetworkConnected() || !hasSetup) {
            dlog.d("Onstart");
            dlog.d("Next onStart");
            tryConnect();
            InnerDomain = DOMAIN;
        }
    }

    /**
     * Reports search as handled without opening any search UI.
     */
    public boolean onSearchRequested() {
        return true;
    }

    /**
     * Opens a connection to a fixed HTTPS URL on the calling thread; StrictMode is set to
     * permitAll first so network use there is not blocked. Any exception returns false, shows a
     * dialog that closes the activity, and logs out.
     */
    private boolean isSecureServer() {
        boolean verifiedServer = true;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL("https://mobile.vendor.example");
            URLConnection urlConnection = url.openConnection();
            urlConnection.getInputStream();
        } catch (Exception e) {
            verifiedServer = false;
            createDialogWithMessage("Unable to connect to server please close app and try again.");
            logout();
        }
        return verifiedServer;
    }

    @Override
    protected void onPause() {
        super.onPause();
        retry = true;
        finishedDownload = false;
        String osRelease = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        // isExiting is true except right after a successful PDF download. Any other pause,
        // including leaving the app to open the dialer or mail, clears the session and the WebView
        // and kills the process.
        if (isExiting) {
            CookieSyncManager.getInstance().sync();
            logout();
            if (myWebView != null) {
                myWebView.stopLoading();
                myWebView.clearCache(false);
                myWebView.clearView();
                myWebView.freeMemory();
                myWebView.removeAllViews();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Takes the current page URL and the PDF URL, in that order; only the second is used. Runs on
     * a background thread and then opens the viewer on the UI thread.
     */
    private class DownloadPDF extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("DownloadPDf", "insideDownloadPDf");
                if (!finishedDownload) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // getCookie returns null when no cookie is stored for the URL. toString then
                    // throws, and the generic catch ends the task with finishedDownload still
                    // false.
                    String auth = cookieManager.getCookie(params[1]).toString();
                    localCookies = auth;
                    URL url = new URL(params[1] );
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setRequestProperty("Cookie", auth);
                    conn.setRequestMethod("GET");
                    // setFollowRedirects is static, so it affects every HttpURLConnection created
                    // after this call, not only this one.
                    HttpsURLConnection.setFollowRedirects(true);
                    conn.setRequestProperty("User-Agent","GalraTraESS-Android/" + appVersionName + "(" + android.os.Build.VERSION.RELEASE + ")Build/"+ buildNumber);
                    conn.setRequestProperty("Accept-Encoding", "*");
                        Log.e("download pdf:","beofre conn.connect");
                    conn.connect();
                        Log.e("download pdf:","after conn.connect");
                    CookieSyncManager.getInstance().sync();
                    String FILENAME = "w2.pdf";
                    // MODE_PRIVATE replaces any existing w2.pdf in the app's private files
                    // directory.
                    FileOutputStream fileOutput = openFileOutput(FILENAME, MODE_PRIVATE);
                    try {
                        Log.e("download pdf:","after conn openFile");
                    InputStream inputStream = conn.getInputStream();
                    int repNumber = conn.getResponseCode();
                    String stringRepNumber = String.valueOf(repNumber);
                    Log.e("Response Code:",stringRepNumber);
                    int totalSize = 0;

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    CookieSyncManager.getInstance().sync();
                    // Copies the body in 1024-byte chunks until read returns -1; a 2500-byte file
                    // is written as 1024, 1024 and 452 bytes.
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        fileOutput.write(buffer, 0, bufferLength);
                        totalSize += bufferLength;
                    }
                    } finally {
                        conn.disconnect();
                        fileOutput.close();
                    }
                    // Clearing isExiting here keeps onPause from killing the process when the PDF
                    // viewer opens over this activity.
                    finishedDownload = true;
                    isExiting = false;
                    String fileLocation = getFilesDir().toString() + "/" + FILENAME;
                    fullFilePath = fileLocation;
                }
            } catch (MalformedURLException e) {
                Log.e("malformed", "exception!!! MalformedURL");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("ioexception", "IOException!!!!");
                Log.e("Error!!!", " "+ e+"-------" +e.getLocalizedMessage()+"-----------"+e.getCause() + "--------"+ e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("pdf download", "no clue");
            } catch (Throwable e) {
                Log.e("downloadpdf", "error");
                e.printStackTrace();
            }
            Log.e("Before postExecute", "right before onPostExecute");
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (finishedDownload) {
                Log.e("onPostExecute: ", fullFilePath);
                startPDFView(fullFilePath);
            } else {
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        /**
         * Only delegates to the default handler, which cancels the load on a certificate error.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {

            if (url.contains("iatmobile") || url.contains("iatmobile2") || url.contains("mobile") || url.contains("mobile2")){
                String tempString = url;
                DOMAIN = tempString.substring(0, tempString.lastIndexOf(".com") + 4);
            }
            // Shows progress and starts at most one download. When offline, the offline dialog is
            // shown instead.
            if (url.contains(".pdf")) {
                CookieSyncManager.getInstance().sync();
                progress.show();
                if (!finishedDownload) {
                    finishedDownload = false;
                    if (!isNetworkConnected()) {
                        failedConnection();
                    } else {
                        new DownloadPDF().execute(new String[]{webview.getUrl(), url});
                    }
                }
            } else {
                // This branch does not return, so the springboard URL is still loaded at the end
                // of the method.
                if (url.contains("springboard")) {

                    int androidVersion = android.os.Build.VERSION.SDK_INT;

                    // registerGCM is cleared before the backend object is built, so backend
                    // registration happens at most once while the flag stays false.
                    if (androidVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN && GalraTraApplication.registerGCM) {
                        GalraTraApplication.registerGCM = false;

                        CookieManager cookieManager = CookieManager.getInstance();
                        String auth = cookieManager.getCookie(webview.getUrl()).toString();
                        localCookies = auth;

                        GCMRegisterBackend backendRegister = new GCMRegisterBackend(url, registrationID);

                    }
                }
                else if (url.startsWith("tel:")) {
                    try {
                        if (!myWebView.getUrl().contains("com/settings/privacy") && !myWebView.getUrl().contains("com/privacy")) {
                            PackageManager pm = getPackageManager();
                            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            int callState = tm.getCallState();
                            hasSimCard();
                            if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && hasPhoneAbility() && hasSimCard()) {
                                System.out.println("horray");
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse(url));
                                startActivity(callIntent);
                                return true;
                            } else {

                                // Removes the four-character "tel:" prefix, so "tel:5551234" shows
                                // "5551234".
                                String telephone=url.substring(4, url.length());
                                String displayMessage = "Your device cannot place phone calls, please dial: " + telephone;
                                createGeneralDialogWithMessage(displayMessage);
                                return true;
                            }
                        }
                        return true;
                    } catch (ActivityNotFoundException activityException) {
                        createDialogWithMessage("No application available to place call");
                        return true;
                    }
                } else if (url.startsWith("mailto:")) {
                    try {
                        if (!myWebView.getUrl().contains("com/settings/privacy") && !myWebView.getUrl().contains("com/privacy")) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        if(url.contains("www.")) {

                        }
                        else{

                            String emailAddress = url.substring((url.indexOf(":")) + 1, url.length());
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                            startActivity(emailIntent);
                        }}
                        return true;
                    } catch (ActivityNotFoundException activityException) {
                        createDialogWithMessage("No application available to send email");
                        return true;
                    }
                } else if (url.startsWith("geo:")) {
                    try {
                        // As with tel and mailto, geo links on privacy pages are consumed without
                        // opening a map app.
                        if (!myWebView.getUrl().contains("com/settings/privacy") && !myWebView.getUrl().contains("com/privacy")) {
                        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(geoIntent);}
                        return true;
                    } catch (ActivityNotFoundException activityException) {

                        createDialogWithMessage("No application available to open geo location with");
                        return true;
                    }

                }

                // All other URLs, springboard ones included, load in this WebView.
                webview.loadUrl(url);
            }
            return true;
        }

        /**
         * Unknown, absent and PUK-locked SIM states count as no SIM. Every other state, including
         * PIN-required, counts as present.
         */
        private boolean hasSimCard(){
            Boolean isSim =true;
            TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telMgr.getSimState();
            switch(simState){
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    isSim = false;
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    isSim = false;
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    isSim=false;
                    break;
                default:
                    break;
            }
            return isSim;
        }

        private boolean hasPhoneAbility(){
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
            int phoneType = telephonyManager.getPhoneType();

            return phoneType != TelephonyManager.PHONE_TYPE_NONE;
        }

        /**
         * Shows the offline dialog only when the error comes with no network; other errors go to
         * the default handling.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            if(!isNetworkConnected()){
                failedConnection();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Boolean containURLS = DOMAIN.contains("mobile2.vendor.example") && (InnerDomain.contains("mobile.vendor.example"));
            Boolean isHeightenedAuth = (!url.contains("com/public/login2")) && !(url.contains("com/public/login3"));

            if (containURLS && isHeightenedAuth) {
                if (raiseAuthentication == true) {
                    InnerDomain = DOMAIN;
                }
            }

            if (!isNetworkConnected()) {
                failedConnection();
            }

            // Set by onStop; the first page to finish after that ends the process.
            if(exitingApp) {
                exitingApp = false;
                android.os.Process.killProcess(android.os.Process.myPid());
            }


            if (url.toLowerCase().contains("com/springboard")) {

                createDialogWithMessage("made it to springboard");

                hasLoggedIn = true;


                try {
                        progress.dismiss();
                } catch (Exception e) {

                }
            } else if (url.toLowerCase().contains("logout/logged_out")) {

                hasLoggedIn = false;

                try {
                        progress.dismiss();
                } catch (Exception e) {
                    Log.e("EXception!!!", "window issue");
                }
            } else if(url.toLowerCase().endsWith("com/timeclock/") || url.toLowerCase().endsWith("com/timeclock")) {
                if(locManager != null && locManager.doesDeviceHaveGPS()){
                    timeClockGeoFix();
                } else {
                    progress.dismiss();
                }
            } else {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    Log.e("EXception!!!", "window issue");
                }
            }
            CookieSyncManager.getInstance().sync();
            // Restoring the flag makes a Back-key suppression last for exactly one finished page.
            raiseAuthentication = true;
            Log.e("On Page Finished", "finished pageload");
        }

        /**
         * Pushes a location fix into the page only if the user allowed location and GPS exists;
         * otherwise the waiting dialog is dismissed here.
         */
        private void timeClockGeoFix() {
            if(locManager != null && thisActivity.allowGeolocation && locManager.doesDeviceHaveGPS()){
                locManager.updateWebLocation( myWebView, thisActivity);
            }
            else{
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    Log.e("Exception!", "terrible exception!!! dialog show");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try{
                progress.show();
            }catch(Exception e){
                Log.e("Exception!", "terrible exception!!! dialog show");
            }
            if(!isNetworkConnected()){
                tryConnect();
            }
        }
    }



    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //presents a downloaded PDF
    public void startPDFView(String fullFilePath) {
        callPDFView(fullFilePath);
    }

    //handles PDF intent
    public void callPDFView(String fullFilePath) {
        Uri uri = Uri.parse(fullFilePath);
        //call muPDFActivity
        Intent intent = new Intent(MainActivity.this, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        progress.dismiss();
        startActivityForResult(intent, 1);
    }

    /**
     * Only a successful result for request code 1 is read, from its "result" extra.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pr;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                pr = data.getStringExtra("result");
            }
        }
    }

    /**
     * Back is always consumed, and it acts only once a page has loaded and setup is done. Error
     * and logout pages are tested before login pages, so "login-failed" (which contains
     * "com/public/login") goes to the logout-and-kill branch.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (myWebView.getUrl() != null && hasSetup) {

                // From the privacy page Back goes to the springboard on DOMAIN; every other
                // redirect uses InnerDomain.
                if (myWebView.getUrl().toLowerCase().contains("vendor.example/privacy")) {
                    myWebView.loadUrl(DOMAIN + "/springboard/s");
                } else if (myWebView.getUrl().toLowerCase().contains("com/public/login/reset") ||
                        myWebView.getUrl().toLowerCase().contains("com/public/logout/logged_out") ||
                        myWebView.getUrl().toLowerCase().contains("com/public/login-failed") ||
                        myWebView.getUrl().toLowerCase().contains("com/public/logout/mobile_disabled") ||
                        myWebView.getUrl().toLowerCase().contains("com/public/login3") ) {

                    // A logged-in user on login3 is sent to the springboard. Any other page in
                    // this group logs out and ends the process.
                    if ((myWebView.getUrl().toLowerCase().contains("com/public/login2") && (hasLoggedIn)) ||
                            (myWebView.getUrl().toLowerCase().contains("com/public/login3") && (hasLoggedIn))){
                        raiseAuthentication = false;
                        myWebView.loadUrl(InnerDomain + "/springboard/s");
                    }

                    else {
                        logout();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else if (myWebView.getUrl().toLowerCase().contains("com/public/login2") ||
                        (myWebView.getUrl().toLowerCase().contains("com/public/login")) || (myWebView.getUrl().toLowerCase().contains("com/public/login3"))){
                    // Login pages go to the springboard with raiseAuthentication off, so the next
                    // finished page leaves InnerDomain unchanged.
                    raiseAuthentication = false;
                    myWebView.loadUrl(InnerDomain + "/springboard/s");
                } else {

                    String tempString = myWebView.getUrl();
                    String appendInnerDomain = tempString.substring(0, tempString.lastIndexOf(".com") + 5);

                    // Both branches open the same springboard URL on InnerDomain.
                    if (myWebView.getUrl().toLowerCase().contains("mobile.vendor.example") || myWebView.getUrl().toLowerCase().contains("mobile2.vendor.example")) {
                        myWebView.loadUrl(InnerDomain + "/springboard/s");
                    } else {
                        myWebView.loadUrl(InnerDomain + "/springboard/s");
                    }
                }
            }
            return true;
        }
        // Not the Back key: bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }
}
