/*
 * Names the categories table and its columns as string constants: a pokemonName column plus one
 * column per category flag.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class CategoriesTable {
    companion object Schema {
        const val name: String = "categories";

        class Cols {
            companion object {
                val pokemonName = "pokemonName"
                val isAir = "isAir"
                val isBlue = "isBlue"
                val isBrain = "isBrain"
                /**
                 * The property is isGray but the column string is spelled isGrey, so refer to the
                 * column through this property rather than by its spelling.
                 */
                val isGray = "isGrey"
                val isHoney = "isHoney"
                val isHot = "isHot"
                val isLegendary = "isLegendary"
                val isMud = "isMud"
                val isMulligan = "isMulligan"
                val isPlain = "isPlain"
                val isRed = "isRed"
                val isSludge = "isSludge"
                val isStone = "isStone"
                val isSwole = "isSwole"
                val isVeggie = "isVeggie"
                val isWater = "isWater"
                val isWatt = "isWatt"
                val isYellow = "isYellow"
            }
        }
    }
}
