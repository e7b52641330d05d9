package app.tracking

interface ScreenTracker {
    /** Makes [tagScreenName] the current screen and queues a record of it. */
    fun trackScreen(tagScreenName: String)

    fun getCurrentActivityName(): String

    fun setCurrentActivityName(activityName: String)
}
