package app.tracking

import android.content.SharedPreferences
import org.json.JSONArray

/** The ids of the sessions so far, kept in [preferences]. */
internal class SessionHistory(private val preferences: SharedPreferences) {
    /** The stored session ids, oldest first. */
    val sessionIds: List<String>
        get() {
            val stored = JSONArray(preferences.getString(sessionIdsKey, "[]"))
            return List(stored.length()) { stored.getString(it) }
        }

    fun addSessionId(sessionId: String) {
        preferences.edit().putString(sessionIdsKey, JSONArray(sessionIds + sessionId).toString()).apply()
    }

    companion object {
        private const val sessionIdsKey = "sessionIds"
        var instance: SessionHistory? = null
    }
}
