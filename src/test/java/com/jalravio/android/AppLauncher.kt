/*
 * Takes MainActivity through its start on Robolectric and waits for the periodic writer. It then
 * prints the event buffer file, the stored session ids and, if it exists, the debug log.
 */
package com.jalravio.android

import android.os.Looper
import app.data.DataModule
import app.tracking.EventBuffer
import app.tracking.SessionHistory
import app.tracking.resetTracking
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app on Robolectric and prints what it wrote: `mvn -B test -Dtest=AppLauncher`.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        resetTracking()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
        val activity = controller.get()
        // Runs the delayed main-looper work, such as a fragment's screen record, before the
        // writer's pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // One interval plus slack gives the writer time for a pass on the IO thread.
        Thread.sleep(activity.dataWriter.interval + 500)
        println("== Event buffer file:")
        println(File(activity.filesDir, EventBuffer.defaultFileName).readText())
        println("== Session ids in the history: ${SessionHistory.instance?.sessionIds}")
        val debugLog = File(activity.filesDir, DataModule.debugLogFileName)
        if (debugLog.exists()) {
            println("== Debug log file:")
            println(debugLog.readText())
        }
        controller.pause().stop().destroy()
    }
}
