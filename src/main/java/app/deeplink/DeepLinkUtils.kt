package app.deeplink

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils.createBundle
import androidx.core.net.toUri
import com.galratra.android.models.journey.ControlsToDisplay
import com.galratra.android.models.journey.ListControl
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.SpringboardJourney
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import json.findElementByPath
import logging.Logger
import app.secure.SecureStorageKeys
import token.TokenDecoder
import java.net.URI
import java.util.Locale

/** Deep-link and journey helpers, called as DeepLinkUtils.x. */
object DeepLinkUtils {

fun isRegistrationIntent(intent: Intent): Boolean {
    try {
        // A missing query or token, or an absent "t" or "a" claim, throws and lands in the catch,
        // so the result is false.
        val mobileULTokenString = parseQueryParams(intent.data.toString())["mobileULToken"]
        // Only a token whose "t" claim is "a" and whose "a" claim is "lr" counts as registration.
        if (mobileULTokenString != null && decodeToken(mobileULTokenString).get("t").asString == "a" && decodeToken(
                mobileULTokenString
            ).get("a").asString == "lr"
        ) {
            return true
        }
    } catch (ex: Exception) {
        Logger.error("Exception", "Error parsing registration uri: " + intent.data.toString())
    }
    return false
}

/**
 * Iterates through a list of controls to determine if we
 * have any ListControls.  If we do, loops over all items
 * and stores all of them to shared preferences and sends
 * them to analytics.
 *
 * @param controlsToDisplay An array of Controls that may include ListControls
 * @param mobileAnalytics MobileAnalytics object
 * @param sharedPreferences the SharedPreferences used to identify if reporting is necessary
 */
fun trackSelectionChanges(controlsToDisplay: List<ControlsToDisplay>?, mobileAnalytics: AnalyticsTracker, sharedPreferences: SharedPreferences) {
    if (controlsToDisplay != null) {
        for (control in controlsToDisplay) {
            if (control.control is ListControl) {
                val listControl = control.control as ListControl

                // track the company control and myself (myself only if it has items);
                // recurse into all other lists
                if (listControl.identifier == "COMPANY" || listControl.identifier == "MYSELF_SEL" && listControl.items.isNotEmpty()) {
                    // send/store controls
                    // check if items selected don't match list of saved items.  if changed,
                    // store selected items and fire event

                    // get identifier and strip _SEL
                    val identifierSel = listControl.identifier.replace("_SEL", "")

                    // log the sorted selection
                    val identifierSelFinal = identifierSel.lowercase(Locale.getDefault())
                    // Sorted so that reordering the same items is not reported as a change.
                    val itemsSel = listControl.items.map { item -> item.listItem.title ?: item.listItem.identifier }.sorted()
                    mobileAnalytics.logOpenFeatureSorted(ArrayList(itemsSel), identifierSelFinal)

                    // save to storage and report if it has changed
                    saveAndReportSelection(sharedPreferences, mobileAnalytics, identifierSelFinal, itemsSel.joinToString(separator = "\",\"", prefix = "\"", postfix = "\""))

                } else {
                    // loop through all items and repeat
                    listControl.items.forEach {
                        // Recurses into nested lists, so selections below the top level are
                        // tracked too.
                        trackSelectionChanges(it.listItem.controlsToDisplay, mobileAnalytics, sharedPreferences)
                    }
                }
            } else if (control.control is SpringboardControl) {
                // sorted so that moving items around is not reported as a change
                val itemsSel = (control.control as SpringboardControl).items.mapNotNull { item -> item.springboardItem?.title }.sorted()
                mobileAnalytics.logOpenFeatureSorted(ArrayList(itemsSel), "root")
                saveAndReportSelection(sharedPreferences, mobileAnalytics, "root", itemsSel.joinToString(separator = "\",\"", prefix = "\"", postfix = "\""))
            }
        }
    }
}

fun decodeToken(token: String): JsonObject {
    // The token payload is itself Base64 text holding a JSON object, so it is decoded twice before
    // parsing.
    val decodedBytes = Base64.decode(TokenDecoder.decode(token).payload(), Base64.DEFAULT)
    val decodedString = String(decodedBytes, Charsets.UTF_8)

    return JsonParser.parseString(decodedString).asJsonObject
}

fun parseQueryParams(url: String): Map<String, String> {
    val query = URI(url).query
    // Throws if the URL has no query. Each pair needs exactly one "=", so "k=a=b" and a bare "k"
    // are dropped; a repeated key keeps its last value.
    return query.split("&").map {
        val part = it.split("=")
        if (part.size == 2) {
            return@map Pair(part[0], part[1])
        } else {
            return@map null
        }
    }.filterNotNull().toMap()
}

fun formatDisplayName(unformattedName: String): String {
    val splitString = unformattedName.split(",")
    val name: String
    // "Doe, john" gives "John"; a name with no comma is only trimmed and capitalised.
    name = if (splitString.count() > 1)
         splitString[1].trim().capitalize(Locale.getDefault())
    else
         splitString[0].trim().capitalize(Locale.getDefault())

    return name
}

fun isValidUrl(url: String): Boolean {
    return try {
        Uri.parse(url)
        true
    } catch (ex: Exception) {
        false
    }
}

fun buildAppLink(ullink: String?): String {

    if (ullink == null) return ""

    // remove a leading double slash
    var correctULLink = ullink.replace("^//".toRegex(), "")

    if (isValidUrl(correctULLink)) {
        // if UL, parse for output
        try {
            val mobileULTokenString = parseQueryParams(correctULLink)["mobileULToken"]
            if (mobileULTokenString != null) {
                // The token's "o" claim replaces the whole link; on any error the link is kept as
                // it is.
                correctULLink = decodeToken(mobileULTokenString).get("o").asString
            }
        } catch (ex: Exception) {
            Logger.error("Exception", "Error parsing deeplink: $correctULLink")
        }
    }

    // add leading slash if none.
    if (!correctULLink.startsWith("/")) {
        correctULLink = "/$correctULLink"
    }

    // collapse a leading double slash
    correctULLink = correctULLink.replace("^//".toRegex(), "/")

    // if no role provided prepend /employee
    if (!correctULLink.startsWith("/employee") && !correctULLink.startsWith("/manager") && !correctULLink.startsWith("/practitioner")) {
        correctULLink = "/employee$correctULLink"
    }

    // add scheme and return
    return "adpapp:/$correctULLink"
}


fun findListItem(jsonString: String, controlId: String, itemPropertyPath: String): JsonObject? {

    return try {
        // Trimming drops every character up to and including the space, control characters
        // included.
        val itemObject = JsonParser.parseString(jsonString.trim { it <= ' ' }).asJsonObject

        val listControlItems = findControlItems(itemObject, controlId)

        // Returns the first ListItem where the path resolves, whatever its value.
        listControlItems?.asSequence()?.map {
            it.asJsonObject.getAsJsonObject("ListItem")
        }?.filter {
            findElementByPath(it, itemPropertyPath) != null
        }?.firstOrNull()
    } catch (ex: JsonSyntaxException) {
        null
    }
}

fun findListItemByValue(jsonString: String, controlId: String, itemPropertyPath: String, itemPropertyValueToMatch: String): JsonObject? {

        // A parse error here is not caught and reaches the caller.
        val itemObject = JsonParser.parseString(jsonString.trim { it <= ' ' }).asJsonObject

        val listControlItems = findControlItems(itemObject, controlId) ?: return null

        listControlItems
            .map { it.asJsonObject.getAsJsonObject("ListItem") }
            .filter {
                try {
                    val approachingChret = findElementByPath(it, itemPropertyPath)
                    (approachingChret != null && approachingChret.asString == itemPropertyValueToMatch)
                } catch (ex: JsonSyntaxException) {
                    return null
                }
            }
            .forEach {
                return it
            }
        return null
}

private fun findControlItems(itemObject: JsonObject, navigationController: String): JsonArray? {
    return try {
        val navController = itemObject.get("NavigationController").asJsonObject

        val companyListControl = findListControl(navController, navigationController) ?: return null

        companyListControl.getAsJsonArray("items")
    } catch (ex: JsonSyntaxException) {
        null
    }
}

fun getMyselfTitle(jsonString: String): String? {
    // NavigationController.controlsToDisplay[*].ListControl.items[*].ListItem.title
    return findListItem(jsonString, "MYSELF", "title")?.get("title")?.asString
}

private fun findListControl(itemObject: JsonObject, navigationController: String): JsonObject? {
    val controlsToDisplay = itemObject.getAsJsonArray("controlsToDisplay") ?: return null

    controlsToDisplay
        .asSequence()
        .map { it.asJsonObject.getAsJsonObject("ListControl") }
        .filterNotNull()
        .forEach { listControl ->

            if (listControl.get("identifier").asString == navigationController) {
                return listControl
            }

            listControl
                .getAsJsonArray("items")
                ?.asSequence()
                ?.map { it.asJsonObject.getAsJsonObject("ListItem") }
                ?.filterNotNull()
                ?.filter { it.has("controlsToDisplay") }
                ?.forEach {
                    findListControl(it, navigationController)?.let { found -> return found }
                }
        }
    return null
}

/**
 * Sends a system analytics event if stored selection doesn't match this selection
 *
 * @param preferenceManager the SharedPreferences used
 * @param mobileAnalytics MobileAnalytics object
 * @param sectionType the section type being updated, used as the storage key and event label
 * @param currentStringSelectedItems a quoted, comma separated string of the sorted selected items
 */
private fun saveAndReportSelection(preferenceManager: SharedPreferences, mobileAnalytics: AnalyticsTracker, sectionType: String, currentStringSelectedItems: String) {
    // get from shared
    val storageName = SecureStorageKeys.featureKey(sectionType)
    val sharedPreferencesSelectedItems = preferenceManager.getString(storageName, "")

    // The new selection is stored before the event is sent, so the same change is reported once.
    if (sharedPreferencesSelectedItems != currentStringSelectedItems) {

        // save string
        preferenceManager.edit().putString(storageName, currentStringSelectedItems).apply()

        // fire event if it is not first load and it has changed.
        if (sharedPreferencesSelectedItems != "") {
            val metaData = "from:$sharedPreferencesSelectedItems to:$currentStringSelectedItems"

            mobileAnalytics.getManager().send("SystemEvent", createBundle(
                AnalyticsParam.Category to "Features_Changed",
                AnalyticsParam.Action to "Open",
                AnalyticsParam.Label to sectionType,
                AnalyticsParam.value to 1,
                AnalyticsParam.CustomDimension_13 to metaData
            ))
        }
    }
}

fun hasSpringboardItem(springboardJourney: SpringboardJourney, controlId: String): Boolean {
    return springboardJourney
        .springboardController
        .controlsToDisplay
        ?.takeIf { it.isNotEmpty() }?.get(0)
        ?.control
        ?.let { it as? SpringboardControl }
        ?.items
        ?.asSequence()
        ?.firstOrNull { it.springboardItem?.identifier == controlId } != null
}

fun stripTokenFromUri(intent: Intent): Uri {
    if (intent.data == null) return Uri.EMPTY

    val routeString: String = intent.data.toString()

    val uri = routeString.toUri() ?: return Uri.EMPTY

    if (uri.path == null) return Uri.EMPTY

    // "/GalraTraUL/x" becomes "/x".
    var pathString = uri.path?.replace("/GalraTraUL", "") ?: ""

    val newUri = uri.buildUpon().path(pathString).build()

    val queryParameterNames = uri.queryParameterNames

    var outputUri = newUri.buildUpon().clearQuery().build()

    // Every parameter except mobileULToken is copied back. A repeated name keeps only its first
    // value, since names come from a set.
    queryParameterNames.forEach {
        if (it != "mobileULToken") {
            outputUri = outputUri.buildUpon().appendQueryParameter(it, uri.getQueryParameter(it)).build()
        }
    }

    return outputUri
}
}
