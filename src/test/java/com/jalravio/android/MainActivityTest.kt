/*
 * Checks that starting MainActivity shows HomeFragment in the content view, opens a session id and
 * turns recording on.
 */
package com.jalravio.android

import app.tracking.SdkComponents
import app.tracking.SettingsData
import app.tracking.resetTracking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsFragmentAndStartsSession() {
        // Clears the shared state so that the session id checked below comes from this start.
        resetTracking()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = controller.get().supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue(fragment is HomeFragment && fragment.isVisible)
        assertNotNull(SettingsData.sessionId)
        assertTrue(SdkComponents.instance!!.recordingState.enabled!!)
        // Destroying the activity also cancels its periodic writer.
        controller.pause().stop().destroy()
    }
}
