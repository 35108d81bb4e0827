package json

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Follows a dot-separated path of member names from [root], such as
 * "controllerToInvoke.MiniAppController.redboxNavigation". Returns null when a member is missing
 * or a step before the last is not an object.
 */
fun findElementByPath(root: JsonObject?, path: String): JsonElement? {
    var element: JsonElement? = root
    for (name in path.split(".")) {
        element = if (element != null && element.isJsonObject) element.asJsonObject.get(name) else return null
    }
    return element
}
