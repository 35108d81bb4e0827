/*
 * Rewrites a web resource response so that HTML from the interceptheader.html asset is inserted
 * after the first <head> tag. It also lets page scripts hand a request body back to Java. The
 * asset is read once into a static cache shared by all instances and reused on later calls. Each
 * instance forwards bodies it receives from JavaScript to the PostBodyListener given at
 * construction.
 */
package webview;

import app.util.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Injects the intercept header script right after the page's head tag and
 * exposes setPostBody to page scripts.
 */

public class WebViewInterceptor {
    private static Pattern headPattern = Pattern.compile("<head>");
    /**
     * Stays null if the asset cannot be read, so the next call tries to load it again.
     */
    private static String interceptHeaderHtml = null;
    /**
     * Receives every body passed to setPostBody; it is set once in the constructor.
     */
    private PostBodyListener listener;

    public WebViewInterceptor(PostBodyListener listener) {
        this.listener = listener;
    }

    public static WebResourceResponse injectInterceptHeader(Context context, WebResourceResponse response) {
        if (interceptHeaderHtml == null) {
            try {
                interceptHeaderHtml = Utils.readStreamAsString(context.getAssets().open("interceptheader.html"), "UTF-8");
            } catch (IOException e) {
                //ignore
            }
        }

        // With no asset available, the response is returned untouched and its stream is not read.
        if (interceptHeaderHtml == null) {
            return response;
        }

        // Decodes the body with the response's declared encoding before searching it.
        String data = Utils.readStreamAsString(response.getData(), response.getEncoding());
        Matcher headerMatcher = headPattern.matcher(data);

        // The pattern matches only the exact lowercase text <head>, so a tag such as <head
        // lang="en"> or <HEAD> is not matched. The response is still re-encoded in that case. For
        // "<html><head><title>", end() is 12 and the asset text goes in at index 12, right after
        // the tag.
        if (headerMatcher.find()) {
            data = new StringBuilder(data).insert(headerMatcher.end(), interceptHeaderHtml).toString();
        }
        // The rewritten text is always encoded as UTF-8, so the encoding is reset to match.
        // Otherwise a response declared in another charset would be decoded wrongly.
        response.setData(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        response.setEncoding("UTF-8");

        return response;
    }


    @JavascriptInterface
    @SuppressLint("Unused")
    public void setPostBody(@Nullable String body) {
        new StringBuilder().append("SucustomAjax BODY:").append(body);
        listener.onPostBody(body);
    }
}
