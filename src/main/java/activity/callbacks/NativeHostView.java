/*
 * Declares the operations a native host view offers to code that drives it. These cover showing
 * messages, dialogs, notifications, chat messages and progress, and toggling loading, refresh,
 * navigation and toolbar state. They also cover storing values, tracking events, sending form
 * posts and data requests, and opening screens or journey items. Controllers and a journey
 * controller can be attached and removed, and getActivity hands out an Android Context. The
 * interface fixes no call order or threading; implementers decide both.
 */
package activity.callbacks;

import android.content.Context;

import com.welnolor.mobilechat.ui.ExternalChatUiMessage;
import com.galratra.android.models.journey.Item;
import com.galratra.android.models.journey.controllers.Controller;
import com.galratra.android.models.journey.controllers.JourneyController;
import com.galratra.android.selrator.model.ClockModel;
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig;
import com.google.gson.JsonObject;

import java.util.Map;

public interface NativeHostView {
    void notifyEvent(String eventType, String payload);
    void showMessage(String title, String message, String dismissLabel, String tag);
    void trackEvent(String category, String action, String label, String value);
    void setNavigationEnabled(boolean enabled);
    void storeValue(String key, String value);
    void showNotification(String title, String message, String tag, int id);
    void applyAccessCode(AlternateEnvironmentConfig.AccessCode accessCode);
    /**
     * Despite its name, getActivity returns a plain Context, so callers needing an Activity must
     * cast.
     */
    Context getActivity();
    /**
     * Takes the same parameter list as postForm below; the two differ only in name.
     */
    void postFormWithHeaders(String url, String body, String headerName, String headerValue, String method, String responseType, Map<?, ?> allowedHeaders, Map<?, ?> formData);
    void showProgress();
    void showDialog(String title, String message, String buttonText);
    void setController(Controller controller);
    void setRefreshing(boolean refreshing);
    void attachJourneyController(JourneyController journeyController);
    void setLoading(boolean loading);
    void dismissView();
    void setTitleWithToken(String titleToken, String title);
    void showChatMessage(ExternalChatUiMessage chatMessage);
    void openItem(Item adpFeature);
    void postForm(String url, String body, String headerName, String headerValue, String method, String responseType, Map<?, ?> allowedHeaders, Map<?, ?> formData);
    void onClockPunch(String clockId, ClockModel clockModel);
    void removeController(Controller controller);
    /**
     * Shares its exact signature with requestData; the callback argument is a Gson JsonObject, not
     * an org.json type.
     */
    void fetchData(String url, JsonObject callback);
    void requestData(String url, JsonObject callback);
    void openScreen(String view);
    boolean handleRequest(String webViewAction, String args, String dataString, Map<?, ?> allowedHeaders, Map<?, ?> parameters);
    void updateState(String action, boolean isChecked, String text, String tag);
    void setToolbarVisible(boolean visible);
}
