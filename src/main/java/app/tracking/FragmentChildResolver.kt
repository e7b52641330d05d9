/*
 * Supports fragment tracking. One function fetches a fragment's child FragmentManager without
 * letting an unattached fragment crash the caller. The other registers the shared fragment
 * lifecycle callback on an activity, but only when both the fragment tracking setting and the
 * recording state are on, and it reads both from the lazily created SdkComponents singleton.
 */
package app.tracking

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core.CoreModule
import app.data.DataModule

object FragmentChildResolver {
    /**
     * childFragmentManager throws IllegalStateException when the fragment has no host yet; that
     * case is logged at level 2 with the exception message, and null is returned for the caller to
     * handle.
     */
    fun resolveChildManager(fragment: Fragment): FragmentManager? {
        return try {
            fragment.childFragmentManager
        } catch (e: IllegalStateException) {
            val logBuilder = LogBuilder().tag("UXCamFragmentDataBuilder::getChildFragmentManager()")
            logBuilder.param("reason", e.message)
            logBuilder.log(2)
            null
        }
    }

    fun attachRecordingFragment(activity: Activity) {
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        val recordingEnabled = SdkComponents.instance!!.recordingState.enabled
        if (SdkComponents.instance == null) {
            SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
        }
        val fragmentTrackingEnabled = SdkComponents.instance!!.sessionSettings.fragmentTrackingEnabled
        // Both flags are nullable and unwrapped with !!, so a null value throws
        // NullPointerException here instead of just skipping registration.
        if (fragmentTrackingEnabled!!){
            if (recordingEnabled!!) { //only enables fragment data when recording is enabled
                // An activity that is not a FragmentActivity has no fragments to track.
                val supportFragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
                if (SdkComponents.instance == null) {
                    SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
                }
                val components = SdkComponents.instance!!
                // the callback is created on first use
                if (components.fragmentCallback == null) {
                    components.fragmentCallback = UxFragmentLifecycleCallback(components.configRepository)
                }
                // Passing true makes the callback also receive lifecycle events from fragments
                // nested inside other fragments.
                supportFragmentManager
                    .registerFragmentLifecycleCallbacks(components.fragmentCallback!!, true)
            }
        }
    }
}
