/*
 * Appends debug messages as lines to a file on a background dispatcher and keeps the file bounded
 * by dropping its first 250 lines once it reaches 1,000,000 bytes. Each log() call starts a
 * coroutine that takes the mutex and writes any queued pendingLines. It then writes the new line
 * and checks the size with trimLogFile(). The mutex serializes every append and trim, so the
 * delete-and-rename in trimming never overlaps a write. Failures are caught and printed, never
 * thrown to the caller.
 */
package app.tracking

import java.io.File
import java.io.IOException
import java.util.LinkedList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DebugLogFileWriter(
    private val logFile: File,
    private val ioDispatcher: CoroutineDispatcher
) {
    private var writing  = false
    private val maxLines = 250
    private val maxFileSize = 1_000_000
    private val mutex = Mutex()
    private val pendingLines = LinkedList<String>()

    /**
     * createNewFile leaves an existing file untouched, so earlier log lines survive a new
     * instance; a failure here is only printed.
     */
    init {
        try {
            logFile.parentFile?.mkdirs()
            logFile.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drains queued lines in FIFO order and trims after each append; a line whose write fails is
     * skipped and the rest are still written.
     */
    private fun flushPending() {
        try {
            while (pendingLines.isNotEmpty()) {
                val line = pendingLines.poll()
                try {
                    logFile.appendText("$line\n")
                    trimLogFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Once the file reaches the size limit, its oldest lines are dropped via a temp file
    private fun trimLogFile() {
        try {
            // The size is in bytes: a 1,000,200-byte file is trimmed, a 999,999-byte file is not.
            if (logFile.length() < maxFileSize) return
            val tempFile = File(logFile.parent, "temp_${logFile.name}")
            // useLines streams the file instead of loading it whole; drop(250) skips the first 250
            // lines and copies the rest in order, each ending with the platform line separator.
            logFile.bufferedReader().useLines { lines ->
                tempFile.bufferedWriter().use { writer ->
                    lines.drop(maxLines).forEach { line ->
                        writer.write(line)
                        writer.newLine()
                    }
                }
            }
            // The original must be gone before the temp file takes its name; if either step fails
            // the exception is only printed and the next oversized write trims again.
            if (!logFile.delete()) throw IOException("Failed to delete original file")
            if (!tempFile.renameTo(logFile)) throw IOException("Failed to rename temp file")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun log(logMessage: String) {
        // Each call runs in its own coroutine, which reaches the fair mutex on the caller's thread,
        // so lines land in call order; the writes run on ioDispatcher.
        CoroutineScope(Dispatchers.Unconfined).launch {
            try {
                mutex.withLock {
                    if (writing) {
                        pendingLines.offer(logMessage)
                    } else {
                        // The switch to ioDispatcher happens inside withLock, so the lock stays
                        // held through the write and any trim, and the next message waits for
                        // both.
                        withContext(ioDispatcher) {
                            try {
                                flushPending()
                                logFile.appendText("$logMessage\n")
                                trimLogFile()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
