/*
 * Holds one tracked event with its session, screen, device and app details, and turns it into a
 * JSON string through toString. Equality and hashing cover the constructor values plus the two
 * fixed values, in the same field order, so records used as set members or map keys behave
 * consistently.
 */
package app.tracking

import org.json.JSONObject

/**
 * Entity class with all event info. [toString] gives its JSON form.
 */
internal class EventRecord(
    val date: String,               // date
    val tag: String,                // event tag
    val deviceID: String,           // device id
    val logLevel: String,           // log level
    val timeline: Float,            // session time
    val screen: String,             // current screen name
    val lastSessionID: String,      // previous session id
    val sessionID: String,          // current session id
    val params: JSONObject,         // event's parameters
    val time: Long,                 // timestamp of date
    val osVersion: String,          // android version
    val deviceModel: String,        // device model
    val appVersion: String,         // app version
    val appPackage: String          // current app package
) {
    /**
     * Fixed for every record and written to the JSON under "platform", together with the fixed
     * sdkVersion below.
     */
    val platform: Int = 1 // platform
    val sdkVersion: String = "3.6.37"

    /**
     * Checks fields one at a time and returns at the first difference; the order only changes how
     * soon a mismatch is found, not the result.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is EventRecord -> false
            date != other.date -> false
            tag != other.tag -> false
            deviceID != other.deviceID -> false
            logLevel != other.logLevel -> false
            // Float compareTo is used instead of != so that two NaN timelines count as equal while
            // 0.0 and -0.0 do not, which agrees with Float.hashCode in hashCode.
            timeline.compareTo(other.timeline) != 0 -> false
            screen != other.screen -> false
            lastSessionID != other.lastSessionID -> false
            sessionID != other.sessionID -> false
            params != other.params -> false
            time != other.time -> false
            platform != other.platform -> false
            sdkVersion != other.sdkVersion -> false
            osVersion != other.osVersion -> false
            deviceModel != other.deviceModel -> false
            appVersion != other.appVersion -> false
            appPackage != other.appPackage -> false
            else -> true
        }
    }

    /**
     * Folds each field with the usual 31 multiplier over the same fields that equals compares, so
     * equal records give equal hashes; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + deviceID.hashCode()
        result = 31 * result + logLevel.hashCode()
        result = 31 * result + timeline.hashCode()
        result = 31 * result + screen.hashCode()
        result = 31 * result + lastSessionID.hashCode()
        result = 31 * result + sessionID.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appPackage.hashCode()
        return result
    }

    /**
     * Writes fifteen keys: lastSessionID is not among them, osVersion goes out as "os" and
     * appPackage as "bundleIdentifier", so readers of this JSON must use these key names.
     */
    override fun toString(): String {
        return JSONObject().apply {
            put("date", date)
            put("timeline", timeline)
            put("logLevel", logLevel)
            put("tag", tag)
            // The parameters stay a nested JSON object under "params" rather than being merged
            // into the top level.
            put("params", params)
            put("deviceID", deviceID)
            put("sessionID", sessionID)
            put("screen", screen)
            put("platform", platform)
            put("sdkVersion", sdkVersion)
            put("deviceModel", deviceModel)
            put("time", time)
            put("appVersion", appVersion)
            put("os", osVersion)
            put("bundleIdentifier", appPackage)
        }.toString()
    }
}
