/*
 * Shows the check screen and, once processResult gets a successful result, runs two Rx intervals
 * delivered on the main thread: one reads a stored passed flag every 5 seconds, the other ticks
 * the view model's timer each second. Each restart emits on the stop subjects first to end the
 * earlier intervals, and onDestroy ends and disposes all of them.
 */
package com.calrotor.gbr.ui.fcm_check

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.ui.theme.UPrimary
import com.calrotor.gbr.ui.theme.UraganTheme
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FcmCheckActivity : AppCompatActivity() {
    internal val viewModel: FcmCheckViewModel by viewModels()
    private val app: rcApplication by lazy { rcApplication.getInstance() }
    /**
     * Emitting here ends, through takeUntil, every check interval subscribed before the emission;
     * a PublishSubject does not replay, so intervals subscribed afterwards keep running.
     */
    private val stopCheck = PublishSubject.create<Boolean>()
    private val stopTimer = PublishSubject.create<Boolean>()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            UraganTheme(darkTheme = false) {
                val systemUiController = rememberSystemUiController()
                systemUiController.setSystemBarsColor(
                    color = UPrimary,
                )
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
                    FcmCheck(this, viewModel)
                }
            }
        }
        // Recreated (rotated): this screen takes over the check that the old one started or still waits for
        if (savedInstanceState != null) lifecycleScope.launch {
            // Suspends until testStarted is true, returning at once if it already is; the
            // StateFlow lives in the view model, so it outlives the old activity.
            viewModel.testStarted.first { it }
            restartCheck()
        }
    }

    private fun restartCheck() {
        // Sent before the new subscribe, so it stops the previous interval but not this one; the
        // first check of the new interval fires after 5 seconds.
        stopCheck.onNext(true)
        val disposableCheck = Observable.interval(5L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(stopCheck)
            .subscribe { rxCheckTestResult() }
        compositeDisposable.add(disposableCheck)

        stopTimer.onNext(true)
        // Counting starts again from 0; with 1-second ticks, the 31st tick (about 31 s) is the
        // first one past 30.
        viewModel.resetTimer()
        val disposableTimer = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(stopTimer)
            .subscribe { viewModel.incTimer() }
        compositeDisposable.add(disposableTimer)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCheck.onNext(true)
        stopTimer.onNext(true)
        compositeDisposable.dispose()
    }

    private fun rxCheckTestResult() {
        val prefs = app.prefs
        val data = SysPrefs(prefs)
        // Cleared as soon as it is seen so that one stored pass counts once; it is cleared even
        // when no test is running, which discards a pass that arrives after a timeout.
        if (data.testPassed) {
            data.testPassed = false
            if (viewModel.testStarted.value) {
                viewModel.setTestPassed()
            }
        }
    }

    fun processResult(res: NetResult) {
        if (res.isSuccess) {
            restartCheck()
        } else {
            app.showError(this, res.message)
        }
    }
}
