package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy

/**
 * Table and column names for the categories table.
 */
class CategoriesTableSchema {
    companion object {
        const val name = "categories"

        class Cols {
            companion object {
                val pokemonName = "pokemonName"
                val isMulligan = "isMulligan"
                val isRed = "isRed"
                val isBlue = "isBlue"
                val isYellow = "isYellow"
                /**
                 * The property is spelled isGray but the stored column name is "isGrey".
                 */
                val isGray = "isGrey"
                val isWater = "isWater"
                val isPlain = "isPlain"
                val isSludge = "isSludge"
                val isMud = "isMud"
                val isVeggie = "isVeggie"
                val isHoney = "isHoney"
                val isBrain = "isBrain"
                val isStone = "isStone"
                val isAir = "isAir"
                val isHot = "isHot"
                val isWatt = "isWatt"
                val isSwole = "isSwole"
                val isLegendary = "isLegendary"
            }
        }
    }
}
