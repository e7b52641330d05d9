/*
 * Starts a tracked session when the activity is created and shows HomeFragment. It hands the
 * application context to TrackerContext and builds the shared SdkComponents if none exist. It then
 * opens a new session id, turns recording and fragment tracking on, starts the periodic writer,
 * attaches fragment tracking and records the activity as the first screen. onDestroy stops the
 * writer.
 */
package com.jalravio.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.CoreModule
import app.data.DataModule
import app.tracking.FragmentChildResolver
import app.tracking.PeriodicDataWriter
import app.tracking.SdkComponents
import app.tracking.SettingsData
import app.util.TrackerContext
import java.util.UUID

/**
 * The start: starts a tracked session, writes its data periodically and shows one fragment.
 */
class MainActivity : FragmentActivity() {
    internal val dataWriter = PeriodicDataWriter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because DataModule.getInstance reads the files folder through
        // TrackerContext.current.
        TrackerContext.init(applicationContext)
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        val components = SdkComponents.instance!!
        // Setting the id also resets the session start time, so timelines count from here.
        SettingsData.sessionId = UUID.randomUUID().toString()
        components.recordingState.enabled = true
        components.sessionSettings.fragmentTrackingEnabled = true
        dataWriter.start()
        FragmentChildResolver.attachRecordingFragment(this)
        components.screenTracker.setCurrentActivityName(javaClass.simpleName)
        components.screenTracker.trackScreen(javaClass.simpleName)
        // When the activity is recreated, the fragment manager restores HomeFragment itself, and
        // adding it again would give two instances.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commit()
        }
    }

    override fun onDestroy() {
        dataWriter.cancel()
        super.onDestroy()
    }
}

/** The screen's one fragment; its view is built in code. */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = "Jalravio" }
}
