/*
 * Checks fragment tracking on Robolectric activities. Attaching registers one shared lifecycle
 * callback, but only while recording is on. A resumed fragment becomes the current screen after a
 * short delay, and pausing hands the screen back to the activity name. FragmentStateInspector
 * reads visible fragments down into the child managers. Each test starts from freshComponents, and
 * screen changes wait on posted main-looper work, which idleFor runs.
 */
package app.tracking

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FragmentTrackingTest {
    private lateinit var components: SdkComponents

    /** A started session on a shown FragmentActivity that attachRecordingFragment has seen. */
    private fun trackedActivity(recording: Boolean): ActivityController<FragmentActivity> {
        components = freshComponents()
        // Recording is set before attaching, since attach registers the callback only while
        // recording is on.
        components.recordingState.enabled = recording
        components.sessionSettings.fragmentTrackingEnabled = true
        // The name that a paused fragment hands the current screen back to.
        components.screenTracker.setCurrentActivityName("FragmentActivity")
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        FragmentChildResolver.attachRecordingFragment(controller.get())
        return controller
    }

    private fun FragmentActivity.addParent() = ParentFragment().also {
        supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun Fragment.addChild() = ChildFragment().also {
        childFragmentManager.beginTransaction().add(requireView().id, it).commitNow()
    }

    /**
     * Runs the main-looper work that falls due within the given time, including delayed posts.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun attachRegistersOneSharedCallbackWithChildren() {
        val activity = trackedActivity(recording = true).get()
        val callback = components.fragmentCallback
        assertTrue(callback is UxFragmentLifecycleCallback)
        val parent = activity.addParent()
        idleFor(50)
        parent.addChild()
        idleFor(50)
        assertEquals("ChildFragment", components.screenManager.currentScreenName)
        // A second FragmentActivity is expected to reuse the same callback rather than get a new
        // one.
        FragmentChildResolver.attachRecordingFragment(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        assertSame(callback, components.fragmentCallback)
        // A plain Activity has no support fragment manager to watch, so the call is only expected
        // not to fail.
        FragmentChildResolver.attachRecordingFragment(Robolectric.buildActivity(Activity::class.java).setup().get())

        // freshComponents inside trackedActivity drops the earlier callback, so the null below
        // comes from this attach with recording off.
        val unrecorded = trackedActivity(recording = false).get()
        assertNull(components.fragmentCallback)
        unrecorded.addParent()
        idleFor(50)
        assertNull(components.screenManager.currentScreenName)
    }

    @Test
    fun resumedFragmentIsScreenUntilPaused() {
        val controller = trackedActivity(recording = true)
        val records = components.eventQueue.records.size
        // Two fragments resumed in one transaction give one record.
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ParentFragment()).add(android.R.id.content, ParentFragment()).commitNow()
        // idle runs only the work that is due now. The screen is still unset here, so the
        // resumed-fragment record waits on a delayed post.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(components.screenManager.currentScreenName)
        idleFor(50)
        assertEquals("ParentFragment", components.screenManager.currentScreenName)
        // Only the records added here are compared, and the two fragments produce a single
        // ParentFragment record.
        assertEquals(listOf("ParentFragment"), components.eventQueue.records.drop(records).map { it.screen })
        controller.pause()
        assertEquals("FragmentActivity", components.screenManager.currentScreenName)
    }

    @Test
    fun inspectsFragmentsAndChildren() {
        val activity = trackedActivity(recording = false).get()
        val fm = activity.supportFragmentManager
        val parent = activity.addParent()
        val child = parent.addChild()
        val inspector = FragmentStateInspector()

        // The search goes into the child managers and gives the deepest visible fragment, which is
        // the child.
        assertSame(child, inspector.findVisibleFragment(fm))
        assertEquals(hashMapOf(parent to "ParentFragment", child to "ChildFragment"), inspector.getFragmentNames(fm))
        assertTrue(inspector.isFragmentShown(fm))
        // Expected to be false for fragments added by transactions.
        assertFalse(inspector.isAllInLayout(fm))
        val view = ViewRef(parent.requireView())
        val eventData = inspector.createEventData(view, "ParentFragment")
        assertEquals("ParentFragment", eventData.name)
        assertSame(view, eventData.view)

        parent.childFragmentManager.beginTransaction().hide(child).commitNow()
        // Once the child is hidden, the parent is the deepest visible fragment.
        assertSame(parent, inspector.findVisibleFragment(fm))
    }
}
