/*
 * Ranks tiers from S down to F, plus niche and unknown grades, each with source text, full and
 * short labels, a color resource and a sort order. from parses stored text, and backgroundDrawable
 * paints a rounded badge in the tier's color.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat

import me.lanvotix.pokemonQuestBuddy.R

enum class Tier(val column: String, val representation: String, val shortRepresentation: String, val color: Int, val order: Int) {
    S("S", "S", "S", R.color.STier, 1),
    A("A", "A", "A", R.color.ATier, 2),
    B("B", "B", "B", R.color.BTier, 3),
    C("C", "C", "C", R.color.CTier, 4),
    D("D", "D", "D", R.color.DTier, 5),
    F("F", "F", "F", R.color.FTier, 6),
    META("META", "NICHE", "N", R.color.MetaTier, 7),
    UNKNOWN("", "???", "?", R.color.UnknownTier, 8);

    /**
     * Builds a new GradientDrawable on every call; corner is the radius in pixels.
     */
    fun backgroundDrawable(context: Context, corner: Float): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = corner
        drawable.setColor(ContextCompat.getColor(context, color))
        return drawable
    }

    companion object {
        // The value may list several tiers separated by "/"; the first declared match wins.
        fun from(string: String): Tier {
            val list = string.split("/")
            // Example: "B/META" gives B, and "X" matches nothing and falls back to UNKNOWN. An
            // empty string splits to [""], which matches UNKNOWN's empty column.
            return Tier.values().firstOrNull { list.contains(it.column) } ?: Tier.UNKNOWN
        }
    }

}
