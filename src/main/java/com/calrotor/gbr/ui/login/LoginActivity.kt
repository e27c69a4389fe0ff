/*
 * Runs the login screen as a Compose UI whose state lives in LoginViewModel flows, collected in
 * Login(). A login attempt saves the credentials, then loads the vocabularies and switches the
 * page from AUTH to GBR. Picking a GBR entry stores it and hands over to NavigationActivity. On
 * the first composition with saved credentials, the screen either logs in again or opens the app
 * directly. The settings dialog and a blocking progress dialog are layered over the pages.
 */
package com.calrotor.gbr.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.activity.viewModels
import com.calrotor.gbr.NavigationActivity
import com.calrotor.gbr.R
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.ui.theme.UraganTheme
import com.calrotor.gbr.ui.theme.components.TopBarSettings

class LoginActivity : AppCompatActivity() {

    /**
     * Obtained through viewModels(), so login fields, page and the firstRun flag survive
     * configuration changes while the activity is recreated.
     */
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Lazy, so the application instance is only looked up on first use, after onCreate has begun.
     */
    private val app by lazy { rcApplication.getInstance() }
    private val sysPrefs: SysPrefs by lazy { app.sysPrefs }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            UraganTheme { LoginContent(this@LoginActivity).invoke() }
        }
    }

    /**
     * A blank server URL shows an error and stops. Otherwise the login result decides the path: on
     * failure its message is shown, and on success auth is saved before vocabularies load.
     */
    private fun doLogin() {
        if (app.sysPrefs.url.isBlank()) app.showError(this, "Укажите адрес сервера в настройках!")
        else {
            viewModel.doLogin { it ->
                if (it.isSuccess) {
                    viewModel.saveAuth()
                    // The callback's Boolean reports whether loading succeeded. The page changes
                    // to GBR only when it is true, so a failed load leaves the user on the login
                    // form.
                    viewModel.doLoadVocabs {
                        if (!app.sysPrefs.url.isBlank()) {
                            app.showConnected(this)
                        }
                        if (it) {
                            viewModel.setPage(LoginPage.GBR)
                        }
                    }
                } else {
                    app.showError(this, "Ошибка\n" + it.message)
                }
            }
        }
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    fun Login() {
        // Each collectAsState value triggers recomposition when its flow emits, which is how view
        // model updates reach the UI.
        val showSettingsDialog by viewModel.settingsDialog.collectAsState()
        val page by viewModel.page.collectAsState()
        Scaffold(topBar = {
            TopBarSettings(
                title = stringResource(id = R.string.app_name),
            ) {
                // On the GBR page the view model is restarted before the settings dialog opens.
                if (page == LoginPage.GBR) viewModel.restart()
                viewModel.setSettingsDialog(true)
            }
        }, content = { contentPadding ->
            val scroll = rememberScrollState()
            val login by viewModel.login.collectAsState()
            val password by viewModel.password.collectAsState()
            val phone by viewModel.phone.collectAsState()
            val loginAvailable by viewModel.loginAvailable.collectAsState()
            val progress by viewModel.progress.collectAsState()
            val vocabs by viewModel.vocabs.collectAsState()
            val idGbr by viewModel.idGbr.collectAsState()

            if (showSettingsDialog) {
                ServerDialog(this, viewModel)
            }

            Column(
                Modifier
                    .verticalScroll(scroll)
                    .padding(contentPadding)
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shows the form once the first composition has run
                val visible = remember { mutableStateOf(false) }
                // The constant key runs this once while the Column stays in composition. visible
                // turns true after the first frame, so AnimatedVisibility animates the form in
                // rather than showing it at once.
                LaunchedEffect("anim") {
                    visible.value = true
                }
                // Automatic login on the first start with saved credentials
                if (viewModel.firstRun) {
                    // Cleared during composition, so later recompositions and a rotated activity
                    // skip the automatic login.
                    viewModel.firstRun = false
                    if (loginAvailable && rcApplication.getInstance().sysPrefs.auth) {
                        LaunchedEffect("firstRun") {
                            // The check repeats inside the effect. With auth set and no GBR chosen
                            // it logs in again, and in every other case, such as a GBR already
                            // stored, it goes straight to the app.
                            if (sysPrefs.auth && viewModel.idGbr.value.isBlank()) {
                                doLogin()
                            } else openApp()
                        }
                    }
                }

                // While progress is true a modal spinner covers the screen.
                if(progress) LoginProgress()
                AnimatedVisibility(visible = visible.value) {
                // Cross-fades between the AUTH and GBR pages whenever page changes.
                Crossfade(targetState = page) { it ->
                    when (it) {
                        LoginPage.AUTH -> {
                            PageLogin(login = login,
                                password = password,
                                phone = phone,
                                enabled = loginAvailable,
                                setLogin = viewModel::setLogin,
                                setPassword = viewModel::setPassword,
                                setPhone = viewModel::setPhone,
                                onLogin = ::doLogin)
                        }
                        LoginPage.GBR -> {
                            // A null vocabulary set yields an empty list instead of failing.
                            PageGbrSelect(vocabs?.gbrs.orEmpty()) {
                                // The numeric id is stored as a string, matching the idGbr check
                                // that triggers automatic login.
                                viewModel.setGbr(it.id.toString(), it.name)
                                openApp()
                            }
                        }
                    }
                }
                }
            }
        })
    }

    private fun openApp() {
        val intent = Intent(this, NavigationActivity::class.java)
        // CLEAR_TOP plus finish() keeps the login screen off the back stack once the app opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    @Composable
    private fun LoginProgress() {
        // The empty dismiss handler and both disabled flags mean the user cannot close the dialog,
        // so it only goes away when progress turns false.
        Dialog(onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            ),
            content = {
                Column(Modifier.padding(32.dp),
                    Arrangement.spacedBy(8.dp),
                    Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                }
            })
    }
}
