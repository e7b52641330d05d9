package app.tracking

/** Holds the one [SessionSettings] of this run. */
class UxConfigRepository {
    private val config = SessionSettings()

    fun getConfig(): SessionSettings = config
}

/** The session's settings; unset until the session starts. */
class SessionSettings {
    var fragmentTrackingEnabled: Boolean? = null

    fun isFragmentTrackingEnabled(): Boolean = fragmentTrackingEnabled == true
}
