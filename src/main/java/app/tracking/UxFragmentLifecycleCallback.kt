/*
 * Forwards fragment pause and resume callbacks to the shared fragment recorder, but only while
 * recording is on and the config enables fragment tracking. Pauses are recorded immediately.
 * Resumes are debounced, so a burst of resumes within 50 ms yields one record for the last resumed
 * fragment.
 */
package app.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.CoreModule
import app.data.DataModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UxFragmentLifecycleCallback(
    private val configRepository: UxConfigRepository
) : FragmentManager.FragmentLifecycleCallbacks() {

    private val components: SdkComponents
        get() {
            if (SdkComponents.instance == null) {
                SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
            }
            return SdkComponents.instance!!
        }
    /**
     * Holds the latest resumed fragment; the delayed coroutine reads it when it fires, not the
     * fragment that scheduled it.
     */
    private lateinit var fragment: Fragment
    private var resumeScheduled = false

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        if (components.recordingState().isRecording()) {
            if (configRepository.getConfig().isFragmentTrackingEnabled()) {
                components.fragmentRecorder().recordPaused(fm, f)
            }
        }
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        fragment = f
        if (components.recordingState().isRecording()) {
            if (configRepository.getConfig().isFragmentTrackingEnabled()) {
                if (!resumeScheduled) {
                    // The resume is recorded after 50 ms; later resumes in that time only update the fragment
                    resumeScheduled = true
                    // Runs on the main thread, where lifecycle callbacks also arrive, so
                    // resumeScheduled and fragment are used from one thread; fm is the manager
                    // from the first resume in the burst.
                    CoroutineScope(Dispatchers.Main).launch {
                        // Example: resumes of A at 0 ms and B at 20 ms record only B, at about 50
                        // ms.
                        delay(50)
                        components.fragmentRecorder().recordResumed(fm, fragment)
                        resumeScheduled = false
                    }
                }
            }
        }
    }
}
