package app.tracking

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/** Reads which fragments a fragment manager holds and shows. */
interface FragmentInspector {
    fun isFragmentShown(fm: FragmentManager?): Boolean

    fun createEventData(view: ViewRef, name: String): FragmentEventData

    fun isAllInLayout(fm: FragmentManager?): Boolean

    fun getFragmentNames(fm: FragmentManager?): HashMap<Fragment, String>

    fun findVisibleFragment(fm: FragmentManager?): Fragment?
}

/** A weak reference to a View. */
class ViewRef(view: View) : WeakReference<View>(view)

/** A fragment's name and view. */
class FragmentEventData {
    var name: String? = null
    var view: ViewRef? = null
}
