package app.device

import android.content.Context
import android.os.Build
import java.util.UUID

internal object DeviceInfo {
    /**
     * One id for this install: made on the first call and kept in the app's preferences, so every
     * later call gives the same id.
     */
    @Synchronized
    fun generateUniqueId(context: Context): String {
        val preferences = context.getSharedPreferences("app.device", Context.MODE_PRIVATE)
        preferences.getString("deviceId", null)?.let { return it }
        val deviceId = UUID.randomUUID().toString()
        preferences.edit().putString("deviceId", deviceId).apply()
        return deviceId
    }

    fun getOSVersion(): String = Build.VERSION.RELEASE
}
