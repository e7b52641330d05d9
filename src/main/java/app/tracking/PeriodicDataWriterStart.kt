/*
 * Runs a repeating background cycle until its coroutine is cancelled. Each pass writes the current
 * session, then saves the serialized event payload into the event queue's buffer, and then waits
 * the owner's interval.
 */
package app.tracking

import app.core.CoreModule
import app.data.DataModule
import app.util.Serializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.writePeriodically(owner: PeriodicDataWriter) {
    while (isActive) {
        SessionWriter.writeSession(owner)
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        SdkComponents.instance!!.eventQueue.let {
            try {
                val serializedEventPayload =
                    Serializer.serialize(SettingsData.payloadKey, true)
                val buffer = it.buffer
                // isSaving is set only around the save. Errors from serializing or saving are
                // printed and the loop continues, but an error from writeSession ends it.
                buffer.isSaving = true
                buffer.save("", null, serializedEventPayload)
                buffer.isSaving = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        delay(owner.interval)
    }
}
