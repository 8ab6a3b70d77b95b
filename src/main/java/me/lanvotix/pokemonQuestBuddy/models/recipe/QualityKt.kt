@file:JvmName("QualityKt")

package me.lanvotix.pokemonQuestBuddy.models.recipe

/**
 * reduce throws on an empty list; [GOOD, SPECIAL] becomes "G / SP".
 */
fun List<Quality>.parse(): String = this.map { it.column }.reduce { acc, s -> "$acc / $s" }
