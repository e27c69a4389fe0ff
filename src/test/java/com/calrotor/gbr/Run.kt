package com.calrotor.gbr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.rules.ExternalResource
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the tests share: the app, waiting for the server's answers, the started activities. */
val app: rcApplication get() = ApplicationProvider.getApplicationContext()

fun grantAll() = shadowOf(app).grantPermissions(
    Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
)

/** Runs the main looper (and Compose) until the condition holds, its clock going on with real time. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        waitForIdle()
    }
}

fun ComposeTestRule.waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast()?.toString() == text }

/** The activity that the app started last, which must be of the given class. */
fun nextStarted(cls: Class<out Activity>): Intent {
    val next = shadowOf(app).nextStartedActivity
    assertEquals(cls.name, next?.component?.className)
    return next
}

/** Starts the launcher activity with every permission granted and follows it to the next screen. */
fun ComposeTestRule.launchFromLauncher(next: Class<out Activity>): ActivityScenario<Activity> {
    grantAll()
    // the system creates the app's content providers as the app starts
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.calrotor.gbr.firebaseinitprovider")
    val startup = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    mainClock.advanceTimeBy(2000)
    waitForIdle()
    val intent = nextStarted(next)
    startup.close()
    return launch(intent)
}

/** Starts an activity as the app's intent asks; Screens closes it after the test. */
fun launch(intent: Intent): ActivityScenario<Activity> = ActivityScenario.launch<Activity>(intent).also { Screens.open += it }

/** RxJava tasks running now, counted while Screens is in force. */
private val busy = AtomicInteger()

/** Waits until no server call (nor the connectivity probe before it, on RxJava's threads) runs and the main looper has run their answers. */
fun settle() {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 15000
    var quiet = 0
    while (quiet < 5 && System.currentTimeMillis() < end) {
        looper.idle()
        val calls = runningCalls() + busy.get()
        quiet = if (calls == 0 && looper.isIdle) quiet + 1 else 0
        Thread.sleep(20)
    }
}

/** The app's server calls running now. */
fun runningCalls() = ((rcApplication::class.java.getDeclaredField("mRetrofit").apply { isAccessible = true }
    .get(app) as Retrofit?)?.callFactory() as OkHttpClient?)?.dispatcher?.runningCallsCount() ?: 0

/** Closes the screens a test opened, so that none outlives it, once the app's calls have settled. */
class Screens : ExternalResource() {
    override fun before() = RxJavaPlugins.setScheduleHandler { task ->
        Runnable { busy.incrementAndGet(); try { task.run() } finally { busy.decrementAndGet() } }
    }

    override fun after() {
        settle()
        RxJavaPlugins.setScheduleHandler(null)
        open.forEach { it.close() }
        open.clear()
    }

    companion object {
        val open = mutableListOf<ActivityScenario<*>>()
    }
}
