/*
 * Builds the networking objects that the NetworkModule_* factories hand out. An OkHttpClient,
 * configured with timeouts, interceptors, an optional proxy and certificate pinning, is wrapped in
 * an OkHttpStack and then in a Volley BasicNetwork. A Network backs two kinds of request queue:
 * one over a disk cache, started here, and one over an in-memory cache, not started.
 * createApiClient assembles NetworkManager from the client, the stack, both queues, analytics,
 * preferences and base URL. CertificatePinning must exist before the client and the stack. The
 * only state kept across calls is the cached APIGuard.
 */
package com.galratra.android.networking;

import analytics2.AnalyticsTracker;

import app.certificates.CertificatePinning;

import environment.ApiGuardEnvironment;

import http.MemoryCache;
import app.http.OkHttpStack;

import app.network.interceptors.ConsumerHeaderInterceptor;
import app.network.interceptors.ErrorHandlingInterceptor;
import interceptors.NetworkInterceptor;

import app.prefs.SplitSharedPreferences;

import app.util.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.galratra.android.AppConstants;
import com.galratra.android.DimenIds;
import com.galratra.android.StringIds;
import com.galratra.android.networking.websocket.WebSocketManager;
import com.android.volley.RequestQueue;
import com.talradex.APIGuard;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import com.android.volley.Network;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;

public class NetworkModule {

    /**
     * Set on the first provideApiGuard call and returned unchanged by every later call on this
     * module.
     */
    private APIGuard apiGuard = null;

    CertificatePinning createCertPinner(Application application, SplitSharedPreferences preferences) {
        return new CertificatePinning(application, preferences);
    }

    NetworkManager createApiClient(Application application, OkHttpClient client, OkHttpStack okHttpStack, RequestQueue requestQueue, RequestQueue cacheQueue, AnalyticsTracker analyticsTracker, SplitSharedPreferences preferences, String baseUrl) {
        return new NetworkManager(application, client, okHttpStack, requestQueue, cacheQueue, analyticsTracker, preferences, baseUrl);
    }

    APIGuard.Callback provideCallback() {
        return new ApiGuardCallbackImpl();
    }

    /**
     * The field is assigned before the environment check. So an empty environment leaves the
     * cached instance uninitialized, and later calls return it without retrying, even if the
     * preference changes.
     */
    APIGuard provideApiGuard(Application application, APIGuard.Callback callback, SharedPreferences sharedPreferences) {

        if (apiGuard == null) {
            apiGuard = APIGuard.getSharedInstance();
            String environment = ApiGuardEnvironment.INSTANCE.getEnvironment(sharedPreferences);
            new StringBuilder().append("Configuring Shape with environment: ").append(environment);
            if (!environment.isEmpty()) {
                apiGuard.initialize(application, callback, DimenIds.apiGuardConfig, environment);
            }
        }

        return apiGuard;
    }

    /**
     * Calls start() before returning; provideNetworkQueue makes no such call.
     */
    RequestQueue provideVolleyQueue(DiskBasedCache cache, Network stack) {
        RequestQueue queue = new RequestQueue(cache, stack);
        // start() launches the queue's dispatcher threads, so each call leaves a running queue
        // that the caller owns.
        queue.start();
        return queue;
    }

    DiskBasedCache provideDiskCache(Application app) {
        // The limit is 100 × 1024 × 1024 bytes, kept inside the app's cache directory.
        return new DiskBasedCache(new File(app.getCacheDir(), "redboxweb"), 100 * 1024 * 1024);
    }

    MemoryCache provideVolleyCache() {
        // 5 × 1024 × 1024 gives 5,242,880, which is passed to MemoryCache as its size.
        int cacheSize = 5 * 1024 * 1024; //5 MB
        return new MemoryCache(cacheSize);
    }

    /**
     * Uses the in-memory cache and returns the queue without calling start().
     */
    RequestQueue provideNetworkQueue(MemoryCache cache, Network stack) {
        return new RequestQueue(cache, stack);
    }

    Network provideNetwork(OkHttpStack okHttpStack) {
        return new BasicNetwork(okHttpStack);
    }

    NetworkConnectivityManager provideRequestHelper(Application app) {
        return new NetworkConnectivityManager(app);
    }

   OkHttpClient provideOkHttpClient(Application application, SplitSharedPreferences preferences, CertificatePinning pinner) {
       // Each call starts from a new OkHttpClient, so clients from separate calls share no
       // connection pool or dispatcher. newBuilder carries the base client's settings into the
       // changes below.
       OkHttpClient originalOkHttpClient = new OkHttpClient();
       OkHttpClient.Builder builder = originalOkHttpClient.newBuilder();
       // Connect and read time out after 30 s and writes after 10 s. The two network interceptors
       // run in the order added, NetworkInterceptor first.
       builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
               .readTimeout(30000L, TimeUnit.MILLISECONDS)
               .writeTimeout(10000L, TimeUnit.MILLISECONDS)
               .addNetworkInterceptor(new NetworkInterceptor())
               .addNetworkInterceptor(new ConsumerHeaderInterceptor());
       // The proxy comes from the same preferences; when the flag is off, the builder keeps
       // OkHttp's default proxy handling.
       configureProxy(application, builder, preferences);
       builder.certificatePinner(pinner.buildCertificatePinner(application));
       // Because it is added with addInterceptor, ErrorHandlingInterceptor is an application
       // interceptor. It runs once per call, ahead of the network interceptors, and sees the final
       // response after retries and redirects.
       builder.addInterceptor(new ErrorHandlingInterceptor());
       return builder.build();
    }

    OkHttpStack provideHttpCache(OkHttpClient client, CertificatePinning pinner) {
        return new OkHttpStack(client, pinner);
    }

    WebSocketManager provideWebSocketClient() {
        return new WebSocketManager();
    }

    // Applies the proxy settings stored in the preferences to the builder when the proxy is enabled
    public void configureProxy(Context ctx, OkHttpClient.Builder client, SharedPreferences preferences)
    {
        // Missing keys default to empty strings, and the enabled flag defaults to
        // AppConstants.defaultFlag.
        boolean isProxyEnable = preferences.getBoolean("proxy_enabled", AppConstants.defaultFlag);
        final String host = preferences.getString("proxy_host", "");
        final String port = preferences.getString("proxy_port", "");
        final String user = preferences.getString("proxy_user", "");
        final String pass = preferences.getString("proxy_pass", "");
        if(!isProxyEnable)
            return;
        if (client != null) {
            try {
                // Clearing the proxy and the authenticator first means an invalid host or port, or
                // an exception below, leaves a direct connection rather than any system proxy.
                client.proxy(Proxy.NO_PROXY);
                client.proxyAuthenticator(Authenticator.NONE);
                // A proxy is set only when the host passes the hostname or IPv4 check and the port
                // passes Utils.isNumeric. Otherwise the user sees a long toast naming the host and
                // port.
                if (((Utils.isValidHostname(host) || Utils.isIpv4Address(host)) && Utils.isNumeric(port))) {
                    new StringBuilder().append("Setting proxy : ").append(host).append(":").append(port);
                    // createUnresolved leaves name lookup to connection time. A port outside 0 to
                    // 65535, such as 70000, makes it throw IllegalArgumentException. A value too
                    // big for an int makes parseInt throw. Either way the catch below absorbs it
                    // and the builder stays at NO_PROXY.
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
                    client.proxy(proxy);
                    // Authentication is installed only when a user name is stored; with a user
                    // set, an empty password is still sent.
                    if (!user.equals("")) {
                        new StringBuilder().append("Setting Authenticator : ")
                                .append(user).append(":").append(pass.replaceAll(".", "*"));
                        client.proxyAuthenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) {
                                String credential = Credentials.basic(user, pass);
                                // If the failed request already carried this exact credential,
                                // returning null tells OkHttp to give up, so wrong credentials do
                                // not retry endlessly on proxy-auth challenges.
                                if (credential.equals(response.request().header("Proxy-Authorization"))) {
                                    return null;
                                }
                                return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                            }
                        });
                    }
                } else {
                    new StringBuilder().append("Incorrect proxy parameter : ").append(Utils.isValidHostname(host)).append(":").append(Utils.isIpv4Address(host)).append(":").append(Utils.isNumeric(port));
                    Toast.makeText(ctx, ctx.getString(StringIds.invalidProxyMessage) + " : " + host + ":" + port, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                new StringBuilder().append("Couldn't set proxy : ").append(e.getMessage());
            }
        }
    }
}
