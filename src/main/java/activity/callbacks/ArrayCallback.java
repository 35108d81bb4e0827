/*
 * Callback that receives a result delivered as a single JSON array.
 */
package activity.callbacks;

import org.json.JSONArray;

public interface ArrayCallback {
    void onArrayResult(JSONArray result);
}
