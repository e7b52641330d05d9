/*
 * Builds an EventRecord from a tag, a log level and an optional parameter map by gathering the
 * current time, device id, session timeline, current screen, session ids and app details. The
 * shared SdkComponents and SessionHistory singletons are created on first use here, and the
 * previous session id is found by searching the stored session list for the current one.
 */
package app.tracking

import android.content.Context
import android.os.Build
import app.core.CoreModule
import app.data.DataModule
import app.device.DeviceInfo
import app.util.SettingsUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class EventRecordBuilder(private val context: Context) {

    fun buildRecord(tag: String, logLevel: String, params: HashMap<*, *>?): EventRecord {
        // The millisecond pattern with Locale.US keeps digits ASCII whatever the device locale;
        // the time field below is read from the clock separately, so the two can differ slightly.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()).let { date ->
            val deviceId = DeviceInfo.generateUniqueId(context)
            val timeline = SettingsUtils.getTimeline(EventQueue.defaultEventType)
            if (SdkComponents.instance == null) {
                SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
            }
            // A missing screen name or session id becomes an empty string rather than null.
            val screen = SdkComponents.instance!!.screenManager.currentScreenName ?: ""
            val sessionId = SettingsData.sessionId ?: ""
            // The history is created once, backed by a private shared preferences file, and reused
            // by later calls.
            if (SessionHistory.instance == null) {
                val sharedPreferences = context.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE)
                SessionHistory.instance = SessionHistory(sharedPreferences)
            }
            val history = SessionHistory.instance!!
            val currentSessionId = SettingsData.sessionId
            val sessionIds = history.sessionIds
            var lastIndex = sessionIds.size - 1
            // the entry before the current session, or the newest entry if the current session is not stored,
            // or "" where there is no such entry
            val lastSessionId: String
            if (currentSessionId != null) {
                var found = false
                // With stored ids [a, b, c]: current b is found at index 1 and gives a; current c
                // gives b; current a gives index -1 and so ""; a current x that is not stored
                // gives c; an empty list gives index -1 and so "". If the current id appears
                // twice, the last match wins.
                for (index in sessionIds.indices) {
                    if (sessionIds[index] == currentSessionId) {
                        lastIndex = index
                        found = true
                    }
                }
                lastSessionId = sessionIds.getOrElse(if (found) lastIndex - 1 else lastIndex) { "" }
            } else {
                lastSessionId = sessionIds.getOrElse(lastIndex) { "" }
            }
            // A null parameter map becomes an empty JSON object, so params is never null.
            val paramsJSON = if (params != null) JSONObject(params) else JSONObject()
            EventRecord(
                date = date,
                tag = tag,
                deviceID = deviceId,
                logLevel = logLevel,
                timeline = timeline,
                screen = screen,
                lastSessionID = lastSessionId,
                sessionID = sessionId,
                params = paramsJSON,
                time = System.currentTimeMillis(),
                osVersion = DeviceInfo.getOSVersion(),
                deviceModel = Build.MODEL,
                appVersion = SettingsUtils.getAppInfo(context).first,
                appPackage = context.packageName
            )
        }
    }

}
