/*
 * Shows a Compose dialog for editing the server address, plus a helper that checks a base URL by
 * calling the API's test login request. The dialog reads the saved URL from the application's
 * system preferences, strips the protocol for display, and keeps the edited text in one remembered
 * state object. That state object goes to the OK and demo click actions, so they read the text
 * current at click time. testRetrofit builds a one-off Retrofit client, runs the request on the IO
 * scheduler and reports a NetResult back to its caller.
 */
package com.calrotor.gbr.ui.login

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.calrotor.gbr.R
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.rf.API
import com.calrotor.gbr.ui.theme.components.InputTextClearable
import com.calrotor.gbr.ui.theme.components.UButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The opt-in is required by combinedClickable, which the title uses to detect a long press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ServerDialog(
    activity: Activity,
    viewModel: LoginViewModel,
) {
    // Passed only to the connect action below.
    val app = rcApplication.getInstance()
    // Back press or a tap outside only clears the view model's dialog flag; the edited address is
    // not saved on that path.
    Dialog(
        onDismissRequest = {
            viewModel.setSettingsDialog(false)
        },
        DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .background(
                    MaterialTheme.colors.background,
                    RoundedCornerShape(8.dp),
                )
                .padding(8.dp, 0.dp, 8.dp, 0.dp)
        ) {
            // Read on every recomposition, but because of remember below, only the first read
            // seeds the editable text.
            var prefs = rcApplication.getInstance().sysPrefs

            var ourUrl = prefs.url
            if (ourUrl.isNotBlank()) {
                ourUrl = prefs.url.replace("http://", "")
                ourUrl = ourUrl.replace("https://", "")
                ourUrl = ourUrl.trim()
            }

            // The state object, not just its value, is kept so the click actions created below see
            // later edits.
            val tempUrlState = remember { mutableStateOf(ourUrl) }
            var tempUrl by tempUrlState

            Spacer(Modifier.height(16.dp))
            // combinedClickable requires an onClick, hence the empty lambda beside the long-press
            // handler.
            Text(
                text = "Адрес сервера", style = MaterialTheme.typography.h6,
                // a long press fills in the default server address
                modifier = Modifier.combinedClickable(
                    onLongClick = {
                        tempUrl = "server.example:7480"
                    },
                    onClick = {}
                )
            )
            Text(
                text = "(указывать в адресе протоколы http:// или https:// не нужно)", textAlign = TextAlign.Center,
                style = MaterialTheme.typography.overline
            )
            // Clearing sets the text to empty, which disables the OK button below.
            InputTextClearable(
                "Введите адрес сервера",
                tempUrl,
                true,
                Modifier
                    .padding(16.dp, 0.dp, 16.dp, 0.dp)
                    .fillMaxWidth(),
                onClear = {
                    tempUrl = ""
                },
                onValueChange = {
                    tempUrl = it
                }
            )

            // Whitespace-only input such as "   " also keeps the button disabled.
            UButton(
                "ОК", isEnabled = tempUrl.isNotBlank(),
                onClick = ServerDialogConnectAction(viewModel, tempUrlState, prefs, app, activity)
            )
            Spacer(Modifier.height(32.dp))
            Text(stringResource(R.string.hdr_demo),
                style = MaterialTheme.typography.subtitle2
                    .copy(
                        textDecoration = TextDecoration.Underline
                    ),
                modifier = Modifier.clickable(onClick = ServerDialogDemoAction(activity, tempUrlState))
            )

            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Invokes onResult once per call: from the observer on the main thread, or directly on the calling
 * thread if building the client throws.
 */
internal fun testRetrofit(url: String, onResult: (NetResult) -> Unit) {
    try {
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)

        // Retrofit rejects a base URL that does not end in "/" or cannot be parsed by throwing,
        // which the catch below turns into a failed NetResult.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient.build())
            .build()

        retrofit.create(API::class.java).testLogin().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : DisposableSingleObserver<String>() {
                    // Any non-blank body counts as success; an empty or whitespace-only body is
                    // reported as a failure.
                    override fun onSuccess(body: String) {
                        if (body.isNotBlank())
                            onResult(
                                NetResult(
                                    true,
                                    "Проверка подключения прошла успешно"
                                )
                            )
                        else {
                            onResult(
                                NetResult(
                                    false,
                                    "Ошибка при проверке подключения: пустой ответ сервера"
                                )
                            )
                        }
                    }

                    // Covers network failures, the 15-second timeouts and, with the RxJava2
                    // adapter, non-2xx HTTP responses. The exception message is appended as is, so
                    // a missing message shows as "null".
                    override fun onError(e: Throwable) {
                        onResult(
                            NetResult(
                                false,
                                "Ошибка при проверке подключения: ${e.message}"
                            )
                        )
                    }
                }
            )
    } catch (ex: Exception) {
        // Only errors raised while building and subscribing reach here; errors from the request
        // itself go to onError.
        onResult(
            NetResult(false, "Ошибка при проверке подключения: ${ex.message}")
        )
    }
}
