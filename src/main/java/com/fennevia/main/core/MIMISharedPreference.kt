/*
 * Reads and writes strings in the private MIMI_PREFERENCES store, reopening it from the given
 * context on each call; getString also returns defaultValue when the stored value is null.
 */
package com.fennevia.main.core

import android.content.Context

object MIMISharedPreference {
    private const val PREFERENCES_NAME = "MIMI_PREFERENCES"

    fun getString(context: Context, key: String, defaultValue: String): String =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(key, defaultValue) ?: defaultValue

    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(key, value).apply()
    }
}
