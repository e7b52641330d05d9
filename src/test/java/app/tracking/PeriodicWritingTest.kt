/*
 * Checks that the periodic writer moves each queued record to the event buffer file once, stores
 * the session id once, and writes nothing after cancel.
 */
package app.tracking

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PeriodicWritingTest {
    /**
     * Default file name with no folder, so the writer is expected to save to the files folder
     * itself.
     */
    private val bufferFile = File(RuntimeEnvironment.getApplication().filesDir, EventBuffer.defaultFileName)

    /** The screens of the records in the buffer file, in file order. */
    private fun writtenScreens(): List<String> = bufferFile.readLines().flatMap { line ->
        val records = JSONObject(line).getJSONArray(SettingsData.payloadKey)
        List(records.length()) { records.getJSONObject(it).getString("screen") }
    }

    @Test
    fun writesEachRecordOnceEveryInterval() {
        val components = freshComponents()
        SettingsData.sessionId = "session-1"
        val tracker = components.screenTracker
        tracker.trackScreen("Home")
        tracker.trackScreen("Settings")
        // A short interval keeps the waits well under the 5 s limit of waitFor.
        val writer = PeriodicDataWriter(interval = 200)
        writer.start()
        assertTrue(waitFor { writtenScreens() == listOf("Home", "Settings") })
        assertEquals(listOf("session-1"), SessionHistory.instance!!.sessionIds)

        tracker.trackScreen("Profile")
        assertTrue(waitFor { writtenScreens() == listOf("Home", "Settings", "Profile") })
        writer.cancel()
        // Lets a pass that is already running finish before the next record is tracked.
        Thread.sleep(100)
        tracker.trackScreen("Gone")
        // This is three intervals long, so a writer that was still running would have written Gone
        // by now.
        Thread.sleep(600)
        assertEquals(listOf("Home", "Settings", "Profile"), writtenScreens())
        assertEquals(listOf("session-1"), SessionHistory.instance!!.sessionIds)
    }
}
