package app.tracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Writes the session and the queued events every [interval] milliseconds, off the main thread,
 * from [start] until [cancel].
 */
internal class PeriodicDataWriter(val interval: Long = 5_000L) {
    private var job: Job? = null

    fun start() {
        job = CoroutineScope(Dispatchers.IO).launch { writePeriodically(this@PeriodicDataWriter) }
    }

    fun cancel() {
        job?.cancel()
    }
}
