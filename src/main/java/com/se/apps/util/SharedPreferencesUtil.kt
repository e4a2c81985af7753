/*
 * Writes one preference value, picking the typed SharedPreferences putter from the value's runtime
 * type.
 */
package com.se.apps.util

import android.content.SharedPreferences
import androidx.core.content.edit

object SharedPreferencesUtil {
fun putPreference(preferences: SharedPreferences, key: String, value: Any?) = with(preferences) {
    when (value) {
        // A null value is stored as a null string under the key.
        null ->
            edit { putString(key, null) }

        is String ->
            edit { putString(key, value) }

        is Int ->
            edit { putInt(key, value) }

        is Boolean ->
            edit { putBoolean(key, value) }

        is Float ->
            edit { putFloat(key, value) }

        is Long ->
            edit { putLong(key, value) }

        else ->
            throw UnsupportedOperationException("Not yet implemented")
    }
}
}
