package me.lanvotix.pokemonQuestBuddy.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateAdapter {
    @ToJson
    fun toJson(date: Date): String {
        return SimpleDateFormat(currentFormat, Locale.US).format(date)
    }

    /**
     * Formats are tried in array order and the first that parses wins, so the bare year, which
     * parses the first number of any text, comes last; null when none parse.
     */
    @FromJson
    fun fromJson(date: String): Date? =
            formats.mapNotNull {
                try {
                    // A new formatter per call, since SimpleDateFormat holds parse state.
                    SimpleDateFormat(it, Locale.US).parse(date)
                } catch (e: ParseException) {
                    null
                }
            }.getOrNull(0)

    companion object {
        val formats = arrayOf("dd-MM-yyyy", "MM-dd, yyyy", "MMM dd, yyyy", "dd/MM/yyyy", "yyyy")
        var currentFormat: String = formats[0]
    }
}
