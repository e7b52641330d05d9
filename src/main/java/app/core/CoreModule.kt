package app.core

import app.tracking.RecordingState
import app.tracking.UxConfigRepository

/**
 * Holds the settings: the config repository and the recording state. [getInstance] gives the one
 * instance.
 */
internal class CoreModule private constructor() {
    val configRepository = UxConfigRepository()
    val recordingState = RecordingState()

    companion object {
        @JvmField
        var instance: CoreModule? = null

        fun getInstance(): CoreModule {
            if (instance == null) {
                instance = CoreModule()
            }
            return instance!!
        }
    }
}
