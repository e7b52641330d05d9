/*
 * Checks the JSON that EventRecordBuilder makes, comparing each field with the shared state it
 * comes from, and how lastSessionID is picked from the session history.
 */
package app.tracking

import android.os.Build
import android.os.Looper
import app.device.DeviceInfo
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventRecordBuilderTest {
    @Test
    fun buildsRecordWithPreviousSession() {
        val components = freshComponents()
        val app = RuntimeEnvironment.getApplication()
        components.screenManager.currentScreenName = "Home"
        SettingsData.sessionId = "c"
        // Setting the session id reset the start time, so moving the main looper clock on by 2 s
        // makes the timeline read 2.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A preferences file used only here, registered as the shared history that the builder
        // reads.
        val preferences = app.getSharedPreferences("history", 0)
        val history = SessionHistory(preferences)
        SessionHistory.instance = history
        val builder = EventRecordBuilder(app)

        // Null params come out as an empty params object.
        val record = builder.buildRecord("tag", "3", null)
        val json = JSONObject(record.toString())
        assertEquals(record.date, json.getString("date"))
        assertEquals("tag", json.getString("tag"))
        assertEquals("3", json.getString("logLevel"))
        assertEquals(0, json.getJSONObject("params").length())
        // generateUniqueId gives the same stored id on every call, so this matches the id the
        // builder wrote.
        assertEquals(DeviceInfo.generateUniqueId(app), json.getString("deviceID"))
        assertEquals("c", json.getString("sessionID"))
        assertEquals("Home", json.getString("screen"))
        assertEquals(2.0, json.getDouble("timeline"), 0.01)
        assertEquals(Build.VERSION.RELEASE, json.getString("os"))
        assertEquals(Build.MODEL, json.getString("deviceModel"))
        assertEquals("26.02", json.getString("appVersion"))
        assertEquals("com.jalravio.android", json.getString("bundleIdentifier"))

        // A fresh install: no history, then only the current id.
        assertEquals("", record.lastSessionID)
        history.addSessionId("c")
        assertEquals("", builder.buildRecord("tag", "3", null).lastSessionID)
        // After the stored ids are cleared and a, b and c are added, a record made with current id
        // c is expected to name b, and after switching to d it names c.
        preferences.edit().clear().commit()
        listOf("a", "b", "c").forEach(history::addSessionId)
        assertEquals("b", builder.buildRecord("tag", "3", null).lastSessionID)
        SettingsData.sessionId = "d"
        assertEquals("c", builder.buildRecord("tag", "3", null).lastSessionID)
    }
}
