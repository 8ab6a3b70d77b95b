/*
 * Connects the cauldron screen's image views to a Cauldron model and keeps the two in step.
 * Tapping an ingredient view adds that ingredient, tapping a cauldron slot removes that slot's
 * ingredient, and the empty button clears the model. Each of the model's ingredient observables
 * repaints its slot's background. The cook button starts RecipeResultActivity only when no slot
 * holds NONE. Both view maps must be filled before their listeners are attached, and every
 * subscription is put in dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import java.util.HashMap

import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.Cauldron
import me.lanvotix.pokemonQuestBuddy.models.CauldronSlot
import me.lanvotix.pokemonQuestBuddy.models.CauldronSlot.*
import me.lanvotix.pokemonQuestBuddy.models.CauldronSlot.Companion.fromId
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.*
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.onUI

class CauldronFragment : ReactiveFragment(){
    /**
     * Shared model: click handlers write to it, and the slot observers read it back to redraw the
     * slots.
     */
    val cauldron = Cauldron()
    /**
     * Filled by createIngredientViews; each entry ties one tappable view to the ingredient it
     * adds.
     */
    val ingredientViews = HashMap<Ingredient, ImageView>()
    /**
     * Filled by createCauldronSlots with five entries, one view per CauldronSlot key.
     */
    val cauldronSlots = HashMap<CauldronSlot, ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the adapters first means a recreated fragment does not add a second
        // AndroidLogAdapter and log every line twice.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        supportActivity.supportActionBar?.title = "Cauldron"
    }

    /**
     * The layout is inflated by now, so view!! does not fail. The two create calls must run before
     * the listener setup, because the listener methods walk the maps and look entries up with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createIngredientViews()
        setIngredientListeners()
        createCauldronSlots()
        setCauldronListeners()
        setCauldronSlotsListeners()
        setCookButtonListener()
        setEmptyButtonListener()
    }

    private fun setCookButtonListener() {
        view!!.findViewById<ImageView>(R.id.cauldron_start_cooking_button).clickListener().observable.subscribe {
            // A single NONE anywhere blocks cooking. If all slots are filled, their values are
            // passed in cauldron order, for example [SMALL_RED, SMALL_BLUE, BIG_RED, RAINBOW,
            // LEGENDARY].
            if(cauldron.ingredients.any { ingredient -> ingredient.value == NONE }) {
                ToastUI(activity!!, "You must add 5 ingredients to begin cooking.", Toast.LENGTH_LONG)
            }
            else {
                ContextCompat.startActivity(context!!, RecipeResultActivity.startIntent(activity!!, cauldron.ingredients
                        .map { ingredient -> ingredient.value }.toTypedArray()), null)
            }
        }.bag(dispBag)
    }

    private fun setCauldronSlotsListeners() {
        // The list index is turned into a slot key by fromId, so index 0 must map to a key stored
        // in cauldronSlots, or the !! throws.
        cauldron.ingredients.forEachIndexed { index, ingredient ->
            ingredient.observable().onUI().subscribe {
                // A NONE value clears the slot to transparent; any other value shows that
                // ingredient's src drawable.
                if(it == NONE) {
                    cauldronSlots[fromId(index)]!!.setBackgroundResource(android.R.color.transparent)
                } else {
                    cauldronSlots[fromId(index)]!!.setBackgroundResource(it.src)
                }
            }.bag(dispBag)
        }
    }

    private fun setIngredientListeners() {
        ingredientViews
                .map { entry ->
                    entry.value.clickListener().observable.subscribe { cauldron.addIngredient(entry.key) }.bag(dispBag)

                }
    }

    private fun setEmptyButtonListener() {
        view!!.findViewById<ImageView>(R.id.cauldron_empty_button).clickListener().observable.subscribe{
            cauldron.empty()
        }.bag(dispBag)
    }

    private fun setCauldronListeners() {
        cauldronSlots.map { entry ->
            entry.value.clickListener().observable.subscribe { cauldron.removeIngredient(entry.key) }.bag(dispBag)
        }
    }

    private fun createCauldronSlots() {
        cauldronSlots[UPPER_LEFT] = view!!.findViewById(R.id.cauldron_socket_TL)
        cauldronSlots[UPPER_RIGHT] = view!!.findViewById(R.id.cauldron_socket_TR)
        cauldronSlots[BOTTOM_LEFT] = view!!.findViewById(R.id.cauldron_socket_BL)
        cauldronSlots[BOTTOM_CENTER] = view!!.findViewById(R.id.cauldron_socket_BC)
        cauldronSlots[BOTTOM_RIGHT] = view!!.findViewById(R.id.cauldron_socket_BR)
    }

    private fun createIngredientViews() {
        ingredientViews[SMALL_RED] = view!!.findViewById(R.id.cauldron_SMALL_RED)
        ingredientViews[SMALL_BLUE] = view!!.findViewById(R.id.cauldron_SMALL_BLUE)
        ingredientViews[SMALL_YELLOW] = view!!.findViewById(R.id.cauldron_SMALL_YELLOW)
        ingredientViews[SMALL_GREY] = view!!.findViewById(R.id.SMALL_GREY)
        ingredientViews[BIG_RED] = view!!.findViewById(R.id.cauldron_BIG_RED)
        ingredientViews[BIG_BLUE] = view!!.findViewById(R.id.cauldron_BIG_BLUE)
        ingredientViews[BIG_YELLOW] = view!!.findViewById(R.id.cauldron_BIG_YELLOW)
        ingredientViews[BIG_GREY] = view!!.findViewById(R.id.cauldron_BIG_GREY)
        ingredientViews[RAINBOW] = view!!.findViewById(R.id.cauldron_RAINBOW)
        ingredientViews[LEGENDARY] = view!!.findViewById(R.id.cauldron_LEGENDARY)
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself; a null
        // inflater returns null.
        return inflater?.inflate(R.layout.cauldron_content, container, false )
    }
}
