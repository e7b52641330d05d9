package app.tracking

import app.data.DataModule
import app.util.TrackerContext

/** Builds one debug log record: a tag and parameters, written at a level. */
internal class LogBuilder {
    private var tag = ""
    private val params = HashMap<String, Any?>()

    fun tag(tag: String): LogBuilder {
        this.tag = tag
        return this
    }

    fun param(key: String, value: Any?): LogBuilder {
        params[key] = value
        return this
    }

    /** Writes the record's JSON as one line to the debug log file. */
    fun log(level: Int) {
        val record = EventRecordBuilder(TrackerContext.current()).buildRecord(tag, level.toString(), params)
        DataModule.getInstance().debugLogFileWriter.log(record.toString())
    }
}
