/*
 * Receives a navigation request with its URL and title, and a ready signal.
 */
package activity.callbacks;

public interface NavigationListener {

    void onNavigate(String url, String title, boolean trackWebViewTitle);

    void onReady();
}
