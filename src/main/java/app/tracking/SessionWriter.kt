package app.tracking

internal object SessionWriter {
    /**
     * Stores the current session id in the session history, once. The history opens with the
     * first record built (EventRecordBuilder); until then there is nothing to store.
     */
    fun writeSession(owner: PeriodicDataWriter) {
        val sessionId = SettingsData.sessionId ?: return
        val history = SessionHistory.instance ?: return
        if (sessionId !in history.sessionIds) {
            history.addSessionId(sessionId)
        }
    }
}
