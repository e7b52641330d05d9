/*
 * Answers questions about the fragments in a FragmentManager by walking its fragments and, where
 * the shared child resolver returns a manager for a fragment, that fragment's children. The walks
 * collect class names, count resumed fragments, check whether all fragments are declared in layout
 * and look for a visible fragment. The SdkComponents instance is created on first access from
 * CoreModule and DataModule, then reused by every walk.
 */
package app.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.CoreModule
import app.data.DataModule

class FragmentStateInspector : FragmentInspector {

    /**
     * The first read creates the shared instance and stores it on SdkComponents; later reads
     * return that same object.
     */
    private val components: SdkComponents
        get() {
            if (SdkComponents.instance == null) {
                SdkComponents.instance = SdkComponents(CoreModule.getInstance(), DataModule.getInstance())
            }
            return SdkComponents.instance!!
        }

    /**
     * Keys are the Fragment objects, so two fragments of one class get separate entries with the
     * same name. A null manager gives an empty map. Recursion uses childFragmentManager once the
     * resolver returns non-null and that manager has fragments, and a failure while reading
     * children skips only that fragment's subtree.
     */
    private fun collectFragmentNames(fm: FragmentManager?): HashMap<Fragment, String> {
        val map = HashMap<Fragment, String>()
        fm?.let {
            for (fragment in it.fragments) {
                val name = fragment.javaClass.simpleName
                map[fragment] = name
                try {
                    val childManager = components.childResolver().resolveChildManager(fragment)
                    if (childManager != null) {
                        if (fragment.childFragmentManager.fragments.isNotEmpty()) {
                            val childMap = collectFragmentNames(fragment.childFragmentManager)
                            map.putAll(childMap)
                        }
                    }
                } catch (e: Exception) {
                    // Child fragments that cannot be read are skipped
                }
            }
        }
        return map
    }

    /**
     * A null manager gives false. If every fragment in the tree is in a layout, the answer is true
     * at once. Otherwise resumed fragments are counted across the tree and more than one is
     * needed: a resumed parent with one resumed child gives 2, so true, and a single resumed
     * fragment gives 1, so false.
     */
    override fun isFragmentShown(fm: FragmentManager?): Boolean {
        if (fm == null) return false
        if (areAllFragmentsInLayout(fm)) {
            return true
        }
        var count = 0
        for (fragment in fm.fragments) {
            if (fragment.isResumed) {
                count++
            }
            val childManager = components.childResolver().resolveChildManager(fragment)
            if (childManager != null) {
                count += countResumedFragmentsRecursively(childManager)
            }
        }
        return count > 1
    }

    /**
     * Counts depth-first through the resolved child managers; an empty manager contributes 0.
     */
    private fun countResumedFragmentsRecursively(fragmentManager: FragmentManager): Int {
        var count = 0
        for (fragment in fragmentManager.fragments) {
            if (fragment.isResumed) {
                count++
            }
            val childManager = components.childResolver().resolveChildManager(fragment)
            if (childManager != null) {
                count += countResumedFragmentsRecursively(childManager)
            }
        }
        return count
    }

    // Recursively check that every fragment, including resolved child fragments, is in a layout
    private fun areAllFragmentsInLayout(fm: FragmentManager): Boolean {
        // A manager with no fragments passes this check, so isFragmentShown returns true for it.
        for (fragment in fm.fragments) {
            if (!fragment.isInLayout) {
                return false
            }
            val childManager = components.childResolver().resolveChildManager(fragment)
            if (childManager != null) {
                if (!areAllFragmentsInLayout(childManager)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Only name and view are set; other fields keep what the FragmentEventData constructor gives
     * them.
     */
    override fun createEventData(view: ViewRef, name: String): FragmentEventData {
        val eventData = FragmentEventData()
        eventData.name = name
        eventData.view = view
        return eventData
    }

    override fun isAllInLayout(fm: FragmentManager?): Boolean {
        // A null fm throws NullPointerException here.
        return areAllFragmentsInLayout(fm!!)
    }

    override fun getFragmentNames(fm: FragmentManager?): HashMap<Fragment, String> {
        return collectFragmentNames(fm)
    }

    override fun findVisibleFragment(fm: FragmentManager?): Fragment? {
        // A later visible fragment, or a visible fragment that the child search finds, replaces any
        // earlier result.
        var visibleFragment: Fragment? = null
        for (fragment in fm!!.fragments) {
            if (fragment.isVisible) {
                visibleFragment = fragment
            }
            // The resolver result only decides whether to descend. The search itself runs on
            // childFragmentManager, while the counting and layout checks walk the resolved
            // manager.
            if (components.childResolver().resolveChildManager(fragment) != null) {
                if (fragment.childFragmentManager.fragments.isNotEmpty()) {
                    findVisibleFragment(fragment.childFragmentManager)?.let { visibleFragment = it }
                }
            }
        }
        return visibleFragment
    }
}
