/*
 * Holds the login screen's state as read-only StateFlows, each backed by a private mutable flow:
 * credentials, phone, page, progress, loaded vocabs and the chosen GBR id. Init seeds these from
 * stored prefs and detects the phone number, and every credential setter recomputes
 * loginAvailable. doLogin and doLoadVocabs raise progress, call the app repository, and clear
 * progress in the callback before reporting the result. saveAuth persists the credentials and sets
 * auth to true. restart clears the password and the auth flag, then returns to AUTH.
 */
package com.calrotor.gbr.ui.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.Utils
import com.calrotor.gbr.ext.isRussianNumber
import com.calrotor.gbr.ext.toSafeString
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.rf.RFVocabs
import com.calrotor.gbr.rf.rfInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginViewModel: ViewModel() {

    /**
     * This SysPrefs wrapper is separate from app.sysPrefs. setGbr and getPhoneNumber use
     * app.sysPrefs, and everything else here uses this wrapper.
     */
    private val prefs = SysPrefs(rcApplication.getInstance().prefs)

    private val app: rcApplication by lazy { rcApplication.getInstance() }

    var firstRun: Boolean = true

    private val _page = MutableStateFlow(LoginPage.AUTH)
    val page = _page.asStateFlow()

    private val _login = MutableStateFlow("")
    val login = _login.asStateFlow()
    private val _password = MutableStateFlow("")
    val password = _password.asStateFlow()
    private val _loginAvailable = MutableStateFlow(false)
    val loginAvailable = _loginAvailable.asStateFlow()
    private val _phone = MutableStateFlow("")
    val phone = _phone.asStateFlow()
    private val _vocabs = MutableStateFlow<RFVocabs?>(null)
    val vocabs = _vocabs.asStateFlow()
    private val _idGbr = MutableStateFlow("")
    val idGbr = _idGbr.asStateFlow()

    fun setGbr(id: String, name: String) {
        _idGbr.value = id
        app.sysPrefs.idGBR = id
        app.sysPrefs.nameGBR = name
    }

    init {
        _login.value = prefs.login
        _password.value = prefs.password
        _phone.value = getPhoneNumber()
        _idGbr.value = prefs.idGBR
        // This runs before _progress and _settingsDialog are initialized, because they are
        // declared further down. Code in this block must not read them.
        setLoginAvailability()
    }

    /**
     * Returns the stored phone if there is one. Otherwise it reads the SIM line number when
     * READ_PHONE_STATE is granted, and returns "" on denial, on any exception, or when the
     * normalized number does not start with 8 or 7. For example, "+79001234567" becomes
     * "89001234567".
     */
    private fun getPhoneNumber(): String {
        var phone = app.sysPrefs.phone
        if (phone.isBlank()) try {
            val phoneMgr = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                phone = Utils.ns(phoneMgr.line1Number)
                // Normalize the "+7" country prefix to a leading "8"
                phone = phone.replace("+7", "8").replace("+", "")
                if (phone.startsWith("8") || phone.startsWith("7")) return phone
                else return ""
            } else {
                return ""
            }
        } catch (_: Exception) {
            return ""
        } else {
            return phone
        }
    }

    private val _progress = MutableStateFlow(false)
    val progress = _progress.asStateFlow()

    fun setProgress(visible: Boolean) {
        _progress.value = visible
    }

    fun setLogin(v: String) {
        _login.value = v
        setLoginAvailability()
    }

    fun setPassword(v: String) {
        _password.value = v
        setLoginAvailability()
    }

    fun setPhone(v: String) {
        _phone.value = v
        setLoginAvailability()
    }

    private fun setLoginAvailability() {
        _loginAvailable.value = !_login.value.toSafeString().isBlank() &&
                !_password.value.toSafeString().isBlank() &&
                _phone.value.isRussianNumber()
    }

    /**
     * Login and phone stay in prefs and in state; only the password and the auth flag are cleared.
     */
    fun restart() {
        prefs.password = ""
        prefs.auth = false
        _password.value = ""
        _page.value = LoginPage.AUTH
    }

    fun saveAuth() {
        prefs.login = _login.value.toSafeString()
        prefs.password = _password.value.toSafeString()
        prefs.phone = _phone.value
        prefs.auth = true
    }

    /**
     * Progress is cleared before the result is forwarded, so the listener already sees progress
     * off.
     */
    fun doLogin(listener: rfInterface.OnLoginListener) {
        _progress.value = true
        app.getRepository().login(_login.value.toSafeString(), _password.value.toSafeString()
        ) {
            _progress.value = false
            listener.onLogin(it)
        }
    }

    fun doLoadVocabs(onResult: (Boolean) -> Unit) {
        _progress.value = true
        // Vocabs are reset to null first, so observers see null while loading. onResult gets true
        // only when a non-null result arrives.
        _vocabs.value = null
        app.getRepository().getVocabs {
            _progress.value = false
            _vocabs.value = it
            onResult(it != null)
        }
    }


    /**
     * The dialog starts open when prefs.url is blank. prefs is already initialized here because it
     * is declared above.
     */
    private val _settingsDialog = MutableStateFlow(prefs.url.isBlank())
    val settingsDialog = _settingsDialog.asStateFlow()
    fun setSettingsDialog(visible: Boolean) {
        _settingsDialog.value = visible
    }

    fun setPage(value: LoginPage) {
        _page.value = value
    }
}
