package app.util

import android.content.Context
import android.os.SystemClock
import app.tracking.SettingsData

internal object SettingsUtils {
    /**
     * Seconds since the current session started. Every event [type] counts from the session start.
     */
    fun getTimeline(type: String): Float =
        (SystemClock.elapsedRealtime() - SettingsData.sessionStartTime) / 1000f

    /**
     * The app's version name first, then its version code, from the package manager.
     */
    @Suppress("DEPRECATION")
    fun getAppInfo(context: Context): Pair<String, Int> {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return Pair(packageInfo.versionName ?: "", packageInfo.versionCode)
    }
}
