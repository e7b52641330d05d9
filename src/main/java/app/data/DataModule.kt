package app.data

import app.tracking.DebugLogFileWriter
import app.tracking.EventBuffer
import app.tracking.EventQueue
import app.util.TrackerContext
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * Holds the file-backed data in the app's files folder: the event queue with its buffer, and the
 * debug log. [getInstance] gives the one instance.
 */
internal class DataModule private constructor(filesDir: File) {
    val eventQueue = EventQueue(EventBuffer(filesDir))
    val debugLogFileWriter = DebugLogFileWriter(File(filesDir, debugLogFileName), Dispatchers.IO)

    companion object {
        const val debugLogFileName = "debug_log.txt"
        @JvmField
        var instance: DataModule? = null

        fun getInstance(): DataModule {
            if (instance == null) {
                instance = DataModule(TrackerContext.current().filesDir)
            }
            return instance!!
        }
    }
}
