/*
 * Sends a ScreenEvent for a screen name through the EventTracker on the shared SdkComponents and
 * keeps the current activity name in memory.
 */
package app.tracking

import app.core.CoreModule
import app.data.DataModule
import app.util.TrackerContext

class ScreenTrackerImpl(uxConfigRepository: UxConfigRepository) : ScreenTracker {
    private var currentActivityName = ""
    private val components: SdkComponents
        get() {
            if (SdkComponents.instance == null) {
                SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
            }
            return SdkComponents.instance!!
        }

    override fun trackScreen(tagScreenName: String) {
        val sdkComponents = components
        // The EventTracker is built once from the event sink and stored on the shared instance, so
        // every later call reuses it.
        if (sdkComponents.eventTracker == null) {
            sdkComponents.eventTracker = EventTracker(sdkComponents.eventSink())
        }
        sdkComponents.eventTracker!!.track(
            TrackerContext.current(),
            ScreenEvent(tagScreenName)
        )
    }

    override fun getCurrentActivityName(): String = currentActivityName

    override fun setCurrentActivityName(activityName: String) {
        currentActivityName = activityName
    }
}
