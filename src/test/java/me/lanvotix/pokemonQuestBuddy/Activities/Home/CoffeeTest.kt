/*
 * Tests the coffee screen's billing path and the premium flag it sets. Under Robolectric the
 * purchase flow answers unpaid, so premium comes only from a purchase handed to the billing
 * manager's listener with the matching product id. Premium in turn hides the ad views on the three
 * detail screens.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CoffeeFragment
import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.moveDetail.MoveDetailActivity
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.pick
import me.lanvotix.pokemonQuestBuddy.start
import me.lanvotix.pokemonQuestBuddy.startHome
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoffeeTest {

    private fun coffee(activity: HomeActivity) = activity.pick<CoffeeFragment>(R.id.nav_drawer_coffee)

    /**
     * Builds a Purchase whose JSON carries the given productId; the other fields stay the same on
     * every call.
     */
    private fun purchase(sku: String) = Purchase("""{"productId":"$sku","purchaseState":0}""", "signature")

    @Test
    fun theButtonStartsThePurchaseAndOnlyAPurchaseMakesPremium() {
        val activity = startHome()
        val fragment = coffee(activity)
        activity.findViewById<View>(R.id.buy_me_coffee_button).performClick()
        // The toast appears only after the flow's answer comes back, so the test waits for it
        // before reading the logs.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg == "Purchase flow for 4530 answered unpaid" })
        assertEquals("There was a problem retrieving your purchase, please try again in a few moments", ShadowToast.getTextOfLatestToast())
        assertFalse(DataProvider.isPremium(activity))

        // Feeds the listener directly, as the billing library would after a completed purchase,
        // using the same product id that the flow logged.
        fragment.billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(purchase("4530")))
        idleUntil { ShadowToast.getTextOfLatestToast().startsWith("Thank you") }
        assertTrue(DataProvider.isPremium(activity))
    }

    @Test
    fun detailScreensShowAdsUntilPremium() {
        val activity = startHome()
        val screens = listOf(PokeDetailActivity.startIntent(activity, 25) to R.id.pokemon_detail_ad,
                MoveDetailActivity.startIntent(activity, "Swift".toMoveId()) to R.id.move_detail_ad,
                RecipeResultActivity.startIntent(activity, Array(5) { Ingredient.BIG_BLUE }) to R.id.recipe_result_ad)
        // Starts fresh instances on each call, so the visibilities reflect the premium flag at
        // that moment.
        fun ads() = screens.map { (intent, ad) -> start(intent).findViewById<View>(ad).visibility }
        assertEquals(List(3) { View.VISIBLE }, ads())

        // An OK response for a different product id must not grant premium.
        coffee(activity).billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(purchase("9999")))
        assertFalse(DataProvider.isPremium(activity))
        assertEquals(List(3) { View.VISIBLE }, ads())

        // Sets the flag without going through billing, so only the effect on the ads is checked.
        DataProvider.makePremium(activity)
        assertEquals(List(3) { View.GONE }, ads())
    }
}
