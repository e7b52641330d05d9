package app.util

import app.core.CoreModule
import app.data.DataModule
import app.tracking.SdkComponents
import org.json.JSONArray
import org.json.JSONObject

internal object Serializer {
    /**
     * The queued records as one JSON text, as an array under [key].
     * [clear] true takes the records out of the queue, so the next call gives only newer ones.
     */
    fun serialize(key: String, clear: Boolean): String {
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        val eventQueue = SdkComponents.instance!!.eventQueue
        val records = if (clear) eventQueue.take() else eventQueue.records
        return JSONObject().put(key, JSONArray(records.map { JSONObject(it.toString()) })).toString()
    }
}
