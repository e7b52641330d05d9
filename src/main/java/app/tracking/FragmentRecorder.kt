package app.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Makes resumed fragments, and the activity again when they pause, the current screen. */
class FragmentRecorder(private val screenTracker: ScreenTracker) {

    /** The visible fragment in [fm], or [f] where there is none, becomes the current screen. */
    fun recordResumed(fm: FragmentManager, f: Fragment) {
        val fragment = FragmentStateInspector().findVisibleFragment(fm) ?: f
        screenTracker.trackScreen(fragment.javaClass.simpleName)
    }

    fun recordPaused(fm: FragmentManager, f: Fragment) {
        screenTracker.trackScreen(screenTracker.getCurrentActivityName())
    }
}
