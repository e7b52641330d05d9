package app.tracking

import app.core.CoreModule
import app.data.DataModule

/**
 * What the tracking code shares, reached through [instance]: the settings from [CoreModule], the
 * file-backed data from [DataModule], and the screen and fragment tracking parts.
 */
internal class SdkComponents(core: CoreModule, data: DataModule) {
    val configRepository = core.configRepository
    val recordingState = core.recordingState
    val sessionSettings = configRepository.getConfig()
    val screenManager = ScreenManager()
    val screenTracker: ScreenTracker = ScreenTrackerImpl(configRepository)
    val eventQueue = data.eventQueue
    var eventTracker: EventTracker? = null
    var fragmentCallback: UxFragmentLifecycleCallback? = null
    private val fragmentRecorder = FragmentRecorder(screenTracker)

    fun recordingState(): RecordingState = recordingState

    /** Where tracked events go: the event queue. */
    fun eventSink(): EventQueue = eventQueue

    fun childResolver(): FragmentChildResolver = FragmentChildResolver

    fun fragmentRecorder(): FragmentRecorder = fragmentRecorder

    companion object {
        var instance: SdkComponents? = null
    }
}

/** Holds the name of the screen the user sees now. */
internal class ScreenManager {
    @Volatile
    var currentScreenName: String? = null
}
