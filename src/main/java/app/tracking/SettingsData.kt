package app.tracking

import android.os.SystemClock

internal object SettingsData {
    /** The current session's id; setting it starts the session's timeline. */
    var sessionId: String? = null
        set(value) {
            field = value
            sessionStartTime = SystemClock.elapsedRealtime()
        }

    /** When the current session started, in [SystemClock.elapsedRealtime] milliseconds. */
    var sessionStartTime = 0L
        private set

    /** The key that the serialized events stand under in the event buffer. */
    const val payloadKey = "events"
}
