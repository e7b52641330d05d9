/*
 * Checks the debug log path. A failed child-manager lookup writes one JSON line to the debug log
 * file, and DebugLogFileWriter keeps lines in call order and drops the oldest lines once the file
 * is full. The writes happen off the test thread, so each check polls with waitFor.
 */
package app.tracking

import androidx.fragment.app.Fragment
import app.data.DataModule
import com.jalravio.android.HomeFragment
import com.jalravio.android.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {
    @Test
    fun resolverGivesChildManagerOrLogsMissingHost() {
        resetTracking()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val hosted = controller.get().supportFragmentManager.fragments.single { it is HomeFragment }
        val resolver = SdkComponents.instance!!.childResolver()
        assertSame(hosted.childFragmentManager, resolver.resolveChildManager(hosted))

        // A Fragment that was never added has no host, so the resolver is expected to give null
        // and log the reason at level 2.
        assertNull(resolver.resolveChildManager(Fragment()))
        val logFile = File(controller.get().filesDir, DataModule.debugLogFileName)
        assertTrue(waitFor { logFile.readLines().size == 1 })
        val line = JSONObject(logFile.readLines().single())
        assertTrue(line.getString("tag").endsWith("::getChildFragmentManager()"))
        assertTrue(line.getJSONObject("params").getString("reason").isNotEmpty())
        assertEquals("2", line.getString("logLevel"))
        controller.pause().stop().destroy()
    }

    @Test
    fun fileWriterKeepsCallOrderAndCutsOldestLines() {
        val file = File.createTempFile("debug", ".log")
        file.writeText("old\n")
        val writer = DebugLogFileWriter(file, Dispatchers.IO)
        val lines = List(50) { "line $it" }
        // Fifty calls made in quick succession must land after the existing line, in exactly this
        // order.
        lines.forEach(writer::log)
        assertTrue(waitFor { file.readLines().size == 51 })
        assertEquals(listOf("old") + lines, file.readLines())

        // These are 1000 lines of 999 digits each, 1000 bytes with the newline. One more log call
        // is expected to leave only the newest 750 of them plus the new line.
        val full = List(1000) { "%0999d".format(it) }
        file.writeText(full.joinToString("\n", postfix = "\n"))
        writer.log("last")
        assertTrue(waitFor { file.readLines().size == 751 })
        assertEquals(full.drop(250) + "last", file.readLines())
        file.delete()
    }
}
