/*
 * Callback that receives a result delivered as a single JSON object.
 */
package activity.callbacks;

import org.json.JSONObject;

public interface ObjectCallback {
    void onObjectResult (JSONObject response);
}
