package app.tracking

import android.content.Context
import app.core.CoreModule
import app.data.DataModule

/** Turns tracked events into records on [sink]. */
internal class EventTracker(private val sink: EventQueue) {

    /**
     * Makes the event's screen the current one, then queues a record of it, so the record's screen
     * is the new name.
     */
    fun track(context: Context, event: ScreenEvent) {
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        SdkComponents.instance!!.screenManager.currentScreenName = event.name
        sink.add(EventRecordBuilder(context).buildRecord("screen", "1", hashMapOf("name" to event.name)))
    }
}
