/*
 * Turns the shared JSON API into callbacks with ready results for the view models. Login chains
 * two Retrofit calls, with the form post started only from the cookie call's response, and reports
 * through a listener. Vocabularies and the push test run as Rx streams on an IO thread and deliver
 * on the main thread. The one piece of state written is the application's logged-in flag, set only
 * on a successful login.
 */
package com.calrotor.gbr

import com.calrotor.addon_net.RFAnswer
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rf.RFLoginGbr
import com.calrotor.gbr.rf.RFVocabs
import com.calrotor.gbr.rf.rfInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Calls of the monitoring server that the view models share.
 */
class UraganRepository {

    /**
     * Resolved on first use, so building the repository does not touch the application.
     */
    private val app: rcApplication by lazy { rcApplication.getInstance() }

    /**
     * Takes the csrftoken cookie, then posts the login form. A success marks the app logged in.
     */
    fun login(login: String, password: String, listener: rfInterface.OnLoginListener) {
        app.getJSONApi().getLoginCookie().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Utils.l("RF/LoginCookie/Got answer HTTP " + response.code())
                // Reached for any HTTP code, 4xx and 5xx included; only a transport failure stops
                // the form post.
                postLogin(login, password, listener)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                listener.onLogin(NetResult(false, "Ошибка: " + t.message))
            }
        })
    }

    private fun postLogin(login: String, password: String, listener: rfInterface.OnLoginListener) {
        app.getJSONApi().postLogin(login, password).enqueue(object : Callback<RFLoginGbr> {
            override fun onResponse(call: Call<RFLoginGbr>, response: Response<RFLoginGbr>) {
                Utils.l("RF/Login/Got answer HTTP " + response.code())
                val body = response.body()
                // Retrofit gives a null body on a non-2xx reply, so a 401 falls to the last branch
                // with 401 in its text. A 2xx body whose isOK is false passes the server's own
                // answer as a failure.
                if (response.isSuccessful && body != null && body.isOK) {
                    app.isLoggedIn = true
                    listener.onLogin(NetResult(true, body.answer))
                } else if (body != null) {
                    listener.onLogin(NetResult(false, body.answer))
                } else {
                    listener.onLogin(NetResult(false, "Ошибка, код ответа: " + response.code()))
                }
            }

            override fun onFailure(call: Call<RFLoginGbr>, t: Throwable) {
                listener.onLogin(NetResult(false, "Ошибка: " + t.message))
            }
        })
    }

    /**
     * The server's vocabularies (crews, action types), or null when they could not be had.
     */
    fun getVocabs(onResult: (RFVocabs?) -> Unit) {
        // A reply with isSuccess false and a failed request both yield null.
        app.getJSONApi().getVocabs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(if (it.isSuccess) it else null) }, {
                Utils.l("RF/Vocabs/Error: " + it.message)
                onResult(null)
            })
    }

    /**
     * Asks the server to push the check message to this crew.
     */
    fun fcmTest(onResult: (NetResult) -> Unit) {
        // A test at 14:05:09 sends the check text followed by 14:05:09, and on success that exact
        // text is handed back.
        val message = Constants.checkPush + SimpleDateFormat("HH:mm:ss").format(Date())
        // A refusal reports errorRu, falling back to error and then to answer when the earlier one
        // is empty.
        app.getJSONApi().fcmDTest(message, app.sysPrefs.idGBR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer: RFAnswer ->
                if (answer.isSuccess) onResult(NetResult(true, message))
                else onResult(NetResult(false, "Ошибка: " + answer.errorRu.ifEmpty { answer.error.ifEmpty { answer.answer } }))
            }, {
                onResult(NetResult(false, "Ошибка: " + it.message))
            })
    }
}
