package com.calrotor.gbr

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calrotor.gbr.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherWithPermissionsGrantedMovesOnToLogin() {
        val app = ApplicationProvider.getApplicationContext<rcApplication>()
        shadowOf(app).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<android.app.Activity>(launcher)
        compose.mainClock.advanceTimeBy(2000)
        compose.waitForIdle()

        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        ActivityScenario.launch<LoginActivity>(next)
        compose.onNodeWithText("Войти", ignoreCase = true).assertExists()
    }
}
