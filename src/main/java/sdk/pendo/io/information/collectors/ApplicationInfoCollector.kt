/*
 * Builds a fresh JSON object of application details on each addInfo call and nests it under
 * "app_info" in the caller's object; one shared instance comes from the lazily created holder.
 */
package sdk.pendo.io.information.collectors

import org.json.JSONObject
import sdk.pendo.io.information.collectors.application.ApplicationNameCollector
import sdk.pendo.io.information.collectors.application.ApplicationVersionCollector
import sdk.pendo.io.utilities.JsonUtil

class ApplicationInfoCollector : InfoCollector() {

    companion object {
        val instance: ApplicationInfoCollector by lazy { InstanceHolder.instance }
    }

    private val collectors = arrayOf(
            ApplicationVersionCollector(),
            ApplicationNameCollector()
    )

    private object InstanceHolder {
        val instance = ApplicationInfoCollector()
    }

    /**
     * A new object is made per call, so no fields carry over between calls.
     */
    private fun buildInfo(): JSONObject {
        val info = JSONObject()

        collectors.forEach { infoCollector -> infoCollector.collect(info) }
        return info
    }

    override fun addInfo(json: JSONObject) {
        JsonUtil.put(json, "app_info", buildInfo())
    }
}
