package app.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.CoreModule
import app.data.DataModule
import app.util.TrackerContext
import org.robolectric.RuntimeEnvironment

/** Clears what an earlier test left in the shared objects, and hands this test's app to the tracking code. */
internal fun resetTracking() {
    SdkComponents.instance = null
    CoreModule.instance = null
    DataModule.instance = null
    SessionHistory.instance = null
    SettingsData.sessionId = null
    TrackerContext.init(RuntimeEnvironment.getApplication())
}

/** Resets, then creates SdkComponents the way the program does. */
internal fun freshComponents(): SdkComponents {
    resetTracking()
    SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
    return SdkComponents.instance!!
}

/** Polls [condition] for up to 5 s. */
internal fun waitFor(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5_000
    while (System.currentTimeMillis() < end) {
        if (runCatching(condition).getOrDefault(false)) return true
        Thread.sleep(20)
    }
    return false
}

/** A fragment whose view hosts child fragments. */
class ParentFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = View.generateViewId() }
}

class ChildFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext())
}
