/*
 * Grades a dish by the total quality points of its ingredients. It also parses and prints quality
 * lists stored as "/"-separated columns.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * The point ranges are contiguous from 0 upward, and SPECIAL is open-ended.
 */
enum class Quality(val column: String, val qualityName: String, val minPoints: Int, val maxPoints: Int) {
    UNKOWN("x", "Unknown", 0, 0),
    BASIC("B", "Basic", 0, 5),
    GOOD("G", "Good", 6, 7),
    VERY_GOOD("VG", "Very Good", 8, 9),
    SPECIAL("SP", "Special", 10, Int.MAX_VALUE);

    companion object {
        // Parses "all" or a "/"-separated list of columns; returns null when nothing is known.
        fun fromString(str: String): List<Quality>? {
            if (str.toLowerCase() == "all") {
                return listOf(BASIC, GOOD, VERY_GOOD, SPECIAL)
            }
            // "G / VG" trims to G and VG, and blank segments are dropped. A column that names no
            // constant makes first throw NoSuchElementException.
            val qualities = str.split("/")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .map { column ->
                    Quality.values().first { it.column == column }
                }
            return when {
                qualities.isEmpty() -> null
                // A lone "x" counts as nothing known, but "x/B" keeps UNKOWN in the result.
                qualities.size == 1 && qualities.first() == UNKOWN -> null
                else -> qualities
            }
        }

        fun getQuality(ingredients: List<Ingredient>): Quality {
            val points = ingredients.sumBy { it.quality }
            // Constants are scanned in declaration order, so 0 points gives UNKOWN rather than
            // BASIC. Five small ingredients make 5 points, which is BASIC; four big ones make 8,
            // which is VERY_GOOD.
            return values().first { points >= it.minPoints && points <= it.maxPoints }
        }
    }
}

/**
 * Joins columns with " / ", as in "G / VG", which fromString reads back. reduce throws on an empty
 * list.
 */
fun List<Quality>.parse(): String = this.map { it.column }.reduce { acc, s -> "$acc / $s" }
