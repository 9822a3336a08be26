package com.fennevia.main.core

import android.content.Context

/**
 * Favourites only: each key is a menu item's _id, its value the time it was added.
 */
object FavouritesSharedPreferencesManager {
    private const val PREFERENCES_NAME = "MIMI_FAVOURITES"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getLong(context: Context, key: String, defaultValue: Long): Long =
        preferences(context).getLong(key, defaultValue)

    fun putLong(context: Context, key: String, value: Long) {
        preferences(context).edit().putLong(key, value).apply()
    }

    fun clearItem(context: Context, key: String) {
        preferences(context).edit().remove(key).apply()
    }

    /**
     * The stored ids, oldest favourite first.
     */
    fun getAllFavourites(context: Context): MutableList<String> =
        preferences(context).all.entries
            .sortedBy { it.value as Long }
            .map { it.key }
            .toMutableList()
}
