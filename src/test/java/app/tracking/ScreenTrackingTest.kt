/*
 * Checks that a ScreenTracker's activity name is empty until set, and that each trackScreen call
 * sets the current screen and queues one record, in call order.
 */
package app.tracking

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenTrackingTest {
    @Test
    fun tracksScreensInOrder() {
        val components = freshComponents()
        val tracker = components.screenTracker
        assertEquals("", tracker.getCurrentActivityName())
        tracker.setCurrentActivityName("MainActivity")
        assertEquals("MainActivity", tracker.getCurrentActivityName())

        // Counts the existing records so that only those from the calls below are compared.
        val before = components.eventQueue.records.size
        tracker.trackScreen("Home")
        tracker.trackScreen("Settings")
        assertEquals("Settings", components.screenManager.currentScreenName)
        assertEquals(listOf("Home", "Settings"), components.eventQueue.records.drop(before).map { it.screen })
    }
}
