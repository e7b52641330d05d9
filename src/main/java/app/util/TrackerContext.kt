package app.util

import android.content.Context

/**
 * The one place where the tracking code gets its Context: the application context that the start
 * hands in.
 */
object TrackerContext {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun current(): Context = context
}
