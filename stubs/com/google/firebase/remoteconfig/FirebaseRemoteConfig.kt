// Stand-in for Firebase Remote Config (client and server in one; the real client only talks to
// Google's endpoint): fetchAndActivate reads a flat JSON object of key -> value (a string, or any
// JSON value kept as its text) from the file named by the system property "remoteconfig.file",
// default "stubs/remote_config.json" under the working directory. A missing or malformed file
// fails the task. Missing keys read as "" / false / 0, like the real defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private var values: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Completes at once on the calling thread: true when the activated values changed. */
    fun fetchAndActivate(): Task<Boolean> = try {
        val file = File(System.getProperty("remoteconfig.file", "stubs/remote_config.json"))
        val fetched = JsonParser.parseString(file.readText()).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }
        val changed = fetched != values
        values = fetched
        Tasks.forResult(changed)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getString(key: String): String = values[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    /** A value that is not a number throws, as the real one does. */
    fun getLong(key: String): Long = values[key]?.trim()?.toLong() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
