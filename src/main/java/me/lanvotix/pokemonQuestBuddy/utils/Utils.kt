/*
 * Small helpers for exception and null fallbacks, Cursor columns, date arithmetic, dates kept as
 * epoch milliseconds in shared preferences, move-name ids, and Toast or refresh-stop calls posted
 * to the UI thread.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Toast
import java.util.Calendar
import java.util.Date

fun <T> (() -> T).tryElse(ifNot: T?): T? {
    return try {
        this.invoke()
    } catch (error: Throwable) {
        ifNot
    }
}

infix fun String.column(cursor: Cursor): Int {
    return cursor.getColumnIndex(this)
}

fun Cursor.getBoolean(columnIndex: Int): Boolean {
    // Stored integers above zero read as true; zero and negatives read as false.
    return this.getInt(columnIndex) > 0
}

/**
 * Overwrites this Date's own time with the given milliseconds and returns the same object.
 */
fun Date.fromPosix(posix: Long): Date {
    time = posix
    return this
}

fun Date.plusDays(i: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_MONTH, i)
    return calendar.time
}

private val preferencesFile = "me.lanvotix.pokemonQuestBuddy"

fun Context.getDate(key: String): Date {
    val preferences = getSharedPreferences(preferencesFile, 0)
    // A missing key gives 0, which becomes the epoch instant.
    val posix = preferences.getLong(key, 0)
    return Date().fromPosix(posix)
}

fun Context.saveDate(key: String, date: Date) {
    val editor = getSharedPreferences(preferencesFile, 0).edit()
    editor.putLong(key, date.time)
    editor.apply()
}

fun String.toMoveId(): Int {
    // Case, outer whitespace and hyphens are ignored, so "Thunder-Bolt " and "thunder bolt" give
    // the same id.
    return this.toLowerCase().trim().replace("-", " ").hashCode()
}

fun ToastUI(activity: Activity, text: CharSequence, duration: Int) {
    activity.runOnUiThread(object : Runnable {
        override fun run() {
            Toast.makeText(activity, text, duration).show()
        }
    })
}

fun SwipeRefreshLayout.stopUI(activity: Activity) {
    activity.runOnUiThread(object : Runnable {
        override fun run() {
            this@stopUI.isRefreshing = false
        }
    })
}

fun <T> T?.orElse(ifNot: T): T {
    return this ?: ifNot
}
