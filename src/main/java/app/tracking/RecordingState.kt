package app.tracking

/** Whether the session is being recorded; unset until the session starts. */
class RecordingState {
    var enabled: Boolean? = null

    fun isRecording(): Boolean = enabled == true
}
