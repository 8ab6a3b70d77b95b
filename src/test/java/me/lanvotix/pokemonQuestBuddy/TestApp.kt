package me.lanvotix.pokemonQuestBuddy

import android.app.Activity
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import me.lanvotix.pokemonQuestBuddy.Activities.Home.HomeActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * Serves the backend stand-in's files (stubs/backend) on this machine, and points the app at them
 * through the backend.url setting before the app builds its service.
 */
object Backend {
    /**
     * While true, every request is answered 503, whatever file it names. startHome sets it back to
     * false.
     */
    var down = false
    /**
     * These are the file names asked for, in order of arrival. The server's own threads add to the
     * list, hence the lock.
     */
    val requests = mutableListOf<String>()

    init {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path is resolved against the test's working directory. A query string stays
                // in the path, so such a request names no file and gets 503.
                val file = File("../stubs/backend", request.path.trimStart('/'))
                synchronized(requests) { requests.add(file.name) }
                return if (down || !file.isFile) MockResponse().setResponseCode(503) else MockResponse().setBody(file.readText())
            }
        }
        // Port 0 lets the system pick a free port, and the server listens on loopback only.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // This runs on first touch of Backend, so it must be touched before the activity builds
        // its service.
        System.setProperty("backend.url", server.url("/").toString())
    }
}

/**
 * Starts the launcher as the host does, with the backend stand-in up, and waits for the first
 * refresh to finish.
 */
fun startHome(): HomeActivity {
    // Touching Backend here starts the server before the activity is built.
    Backend.down = false
    val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    idleUntil { !activity.findViewById<SwipeRefreshLayout>(R.id.pokedex_swipe_refresh).isRefreshing }
    return activity
}

/**
 * Runs the main looper, its clock going on by a frame each time so that animations end, until the
 * condition holds, while the app's background work goes on.
 */
fun idleUntil(seconds: Int = 20, condition: () -> Boolean) {
    // The deadline uses the wall clock, not the looper clock that idleFor moves on.
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (condition()) return
        // This gives background threads real time to progress between frames.
        Thread.sleep(10)
    }
    // Throws AssertionError, failing the calling test.
    fail("timed out")
}

/**
 * Starts the activity that the intent names, as the host would.
 */
@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/**
 * Starts the activity that this one asked for.
 */
fun Activity.followStart(): Activity = start(shadowOf(this).nextStartedActivity)

/**
 * Picks the drawer entry and waits until its screen shows.
 */
inline fun <reified T : Fragment> HomeActivity.pick(entry: Int): T {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(entry, 0)
    idleUntil { supportFragmentManager.findFragmentById(R.id.drawer_fragment_container) is T }
    return supportFragmentManager.findFragmentById(R.id.drawer_fragment_container) as T
}

/**
 * What a pull on the list does: the refresh layout calls its listener.
 */
fun SwipeRefreshLayout.pull() {
    // Reads a private support-library field by reflection. The cast throws if no listener is set.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
