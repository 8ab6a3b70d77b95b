/*
 * Runs the launcher once under Robolectric with native graphics and reports what it shows. It
 * waits up to 60 seconds for the start-up toast and up to 3 seconds for rows in the list. main
 * runs this one test without a separate JUnit command, takes its first argument as the screenshot
 * path, and exits with status 1 if the test fails.
 */
package me.lanvotix.pokemonQuestBuddy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runner.notification.RunNotifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the launcher under Robolectric as start.sh runs it, against the backend that backend.url
 * names; prints the texts on the screen and saves a screenshot to the file named by the
 * screenshot property.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun show() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.home_pokemon_list)
        idleUntil(60) { ShadowToast.getTextOfLatestToast() != null }
        // with the backend down the list may stay empty
        runCatching { idleUntil(3) { list.childCount > 0 } }
        println("Toast: " + ShadowToast.getTextOfLatestToast())
        val decor = activity.window.decorView
        fun texts(view: View): List<String> = when {
            // Skips hidden views along with their whole subtrees.
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(decor).forEach { println(it) }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // With the NATIVE graphics mode, drawing puts real pixels into the bitmap.
        decor.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "screen.png"))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}

fun main(args: Array<String>) {
    // Sets the property the test reads, before the runner starts the test.
    args.firstOrNull()?.let { System.setProperty("screenshot", it) }
    val notifier = RunNotifier()
    var failed = false
    notifier.addListener(object : org.junit.runner.notification.RunListener() {
        override fun testFailure(failure: org.junit.runner.notification.Failure) {
            failure.exception.printStackTrace()
            failed = true
        }
    })
    RobolectricTestRunner(Start::class.java).run(notifier)
    // Exits with an explicit status, so a calling script can tell a failure from a success.
    System.exit(if (failed) 1 else 0)
}
