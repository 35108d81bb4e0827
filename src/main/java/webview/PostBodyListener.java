/*
 * Callback that receives a request body string captured from a page.
 */
package webview;

public interface PostBodyListener {
    void onPostBody(String body);
}
