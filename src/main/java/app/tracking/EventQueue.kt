package app.tracking

import java.io.File

/**
 * Holds the tracked [EventRecord]s in order until they are taken for the [buffer]. Safe to use
 * from several threads.
 */
internal class EventQueue(val buffer: EventBuffer) {
    private val queued = ArrayList<EventRecord>()

    /** A copy of the queued records, oldest first. */
    val records: List<EventRecord>
        get() = synchronized(queued) { queued.toList() }

    fun add(record: EventRecord) {
        synchronized(queued) { queued.add(record) }
    }

    /** Gives the queued records, oldest first, and empties the queue. */
    fun take(): List<EventRecord> = synchronized(queued) { queued.toList().also { queued.clear() } }

    companion object {
        const val defaultEventType = "event"
    }
}

/** Writes serialized events to files under the app's files folder. */
internal class EventBuffer(private val filesDir: File) {
    @Volatile
    var isSaving = false

    /**
     * Appends [payload] as one line to the file [name] ("" names [defaultFileName]), in the
     * subfolder [folder] of the files folder, or in the files folder itself when it is null.
     */
    fun save(name: String, folder: String?, payload: String) {
        val directory = if (folder == null) filesDir else File(filesDir, folder)
        directory.mkdirs()
        File(directory, name.ifEmpty { defaultFileName }).appendText("$payload\n")
    }

    companion object {
        const val defaultFileName = "event_buffer.json"
    }
}
