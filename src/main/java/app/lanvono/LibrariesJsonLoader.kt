package app.lanvono

import android.content.Context
import androidx.annotation.RawRes
import com.mikepenz.aboutlibraries.Libs
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extracts an [org.json.JSONArray] and maps it to the provided type `T`
 *
 * @param array JSON array to extract from
 * @param block Mapping function (applied to each item in the array)
 */
fun <T> mapJsonArray(array: JSONArray?, block: (JSONObject) -> T?): List<T> {
    return if (array != null) {
        buildList(array.length()) {
            for (i in 0 until array.length()) {
                // Items for which block returns null are dropped. An item that is not an object
                // throws JSONException.
                array.getJSONObject(i)
                    .let(block)
                    ?.let(::add)
            }
        }
    } else {
        emptyList()
    }
}

/**
 * Extracts an [org.json.JSONObject] and maps it to the provided type `T`
 *
 * @param obj JSON object to extract from
 * @param block Mapping function (applied to each item in the object)
 */
fun <T> mapJsonObject(obj: JSONObject?, block: (JSONObject, String) -> T): List<T> {
    return if (obj != null) {
        buildList {
            // Unlike mapJsonArray, every result of block is added. A value that is not an object
            // throws JSONException.
            obj.keys()
                .forEach { key ->
                    obj.getJSONObject(key)
                        .let { block(it, key) }
                        .let(::add)
                }
        }
    } else {
        emptyList()
    }
}

/**
 * Extracts an [org.json.JSONArray] and maps it to the provided type `T`
 *
 * @param array JSON array to extract from
 * @param block Mapping function (applied to each item in the array)
 */
fun <T> mapJsonStrings(array: JSONArray?, block: (String) -> T): List<T> {
    return if (array != null) {
        buildList(array.length()) {
            for (i in 0 until array.length()) {
                array.getString(i)
                    .let(block)
                    .let(::add)
            }
        }
    } else {
        emptyList()
    }
}

/**
 * Looks up the id of a raw resource by its name
 */
fun Context.getRawResourceId(aString: String): Int {
    // Returns 0 when no raw resource has this name.
    return resources.getIdentifier(aString, "raw", packageName)
}

fun Libs.Builder.loadAboutLibraries(ctx: Context): Libs.Builder {
    return readLibrariesFrom(ctx, ctx.getRawResourceId("aboutlibraries"))
}

/**
 * Reads the text of the resource from the ctx
 *
 * @param ctx The context to read the resources from
 * @param idToRead The id of the resource to read
 */
fun Libs.Builder.readLibrariesFrom(ctx: Context, @RawRes idToRead: Int): Libs.Builder {
    // A missing resource or unreadable text is caught and only printed. The builder is returned
    // either way, so callers cannot tell that loading failed.
    kotlin.runCatching {
        ctx.resources.openRawResource(idToRead)
            .bufferedReader()
            .use { it.readText() }
            .let { withJson(it) }
    }.onFailure { println("Could not retrieve libraries") }
    return this
}
