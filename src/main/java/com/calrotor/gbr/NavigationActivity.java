/*
 * Runs the main three-tab screen for a logged-in crew and keeps its push token registered with the
 * server. onCreate reads the saved auth flag and crew name, and the first onResume calls
 * initActivity. initActivity either hands off to LoginActivity or logs in again with saved
 * credentials and builds the tabs and pager. A successful login chains rfWhoAmI, an immediate FCM
 * knock and a knock every 300 seconds; if the server reports the token blocked, the token is
 * replaced once. Logout tells the server, signals stopKnockTrigger, clears saved credentials,
 * stops GPSService and returns to LoginActivity.
 */
package com.calrotor.gbr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrotor.addon_net.RFAnswer;
import com.calrotor.gbr.databinding.ActivityNavigationBinding;
import com.calrotor.gbr.itm.EventAlarm;
import com.calrotor.gbr.itm.EventRefresh;
import com.calrotor.gbr.svc.GPSService;
import com.calrotor.gbr.ui.login.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends rcActivity {

    private ActivityNavigationBinding binding;

    /**
     * Emitting on this subject ends the interval built in startKnocking through takeUntil. It is
     * signalled before each new interval, on logout and in onDestroy, so this activity has at most
     * one knock loop running.
     */
    private final PublishSubject<Boolean> stopKnockTrigger = PublishSubject.create();

    /**
     * Set from saved prefs in onCreate and unboxed in initActivity, so it must be non-null before
     * the first onResume.
     */
    Boolean authorization;
    /**
     * Filled from the whoAmI response. postName takes post__name over user_post__name when both
     * are present, because that one is assigned second.
     */
    String userName, postName, username;
    /**
     * True from onCreate until the first onResume runs initActivity, so login and tab setup happen
     * once per created instance rather than on every resume.
     */
    boolean needInit;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        binding = ActivityNavigationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        authorization = sysPrefs.getAuth();
        String title = sysPrefs.getNameGBR();
        setSupportActionBar(binding.myToolbar);
        getSupportActionBar().setTitle("Тревоги");
        // This call comes after the action bar title is set, so the saved crew name replaces the
        // fixed text on the toolbar.
        binding.myToolbar.setTitle(title);
        needInit = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the knock interval so rcFcmKnock is no longer scheduled from this activity after
        // it is destroyed.
        stopKnockTrigger.onNext(true);
    }

    private void initActivity() {
        needInit = false;
        // Without saved auth, the activity finishes and opens LoginActivity, and no tabs are
        // built.
        if(!authorization) {
            Intent intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(intent);
        } else {
            // Logs in again with the saved credentials even when already authorized; the rest of
            // the session setup depends on that login succeeding.
            rcRetryLogin();
            binding.tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("ТРЕВОГИ"));
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("ОБЪЕКТЫ"));
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("ЕЩЕ"));
            binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // getItem creates fragments by position in the same order as the three tabs added
            // above.
            ViewPagerAdapter adapter = new ViewPagerAdapter (getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
            binding.pager1.setPagingEnabled(false);
            // Page changes are driven from the tab listener below through setCurrentItem.
            binding.pager1.beginFakeDrag();
            binding.pager1.setAdapter(adapter);
            // Listeners are cleared before they are added, so each direction between pager and
            // tabs has exactly one listener.
            binding.pager1.clearOnPageChangeListeners();
            binding.pager1.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
            binding.tabLayout.clearOnTabSelectedListeners();
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab position maps directly to the pager index, 0 to 2.
                    binding.pager1.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

            });

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not navigate. It asks for confirmation, and OK closes the whole task.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage("Подтвердите выход из приложения");
        builder.setTitle("Выйти");
        builder.setPositiveButton("ОК", (dialog, id) -> {
            // finishAffinity also closes activities below this one in the same task.
            finishAffinity();
            finish();
        });
        builder.setNegativeButton("ОТМЕНА", (dialog, id) -> {
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(needInit)
            initActivity();

        if(getIntent().getBooleanExtra("push", false)) {
            Utils.l("Started from push message");
        }

        // Started with the application context. A start failure is swallowed so the rest of resume
        // still runs.
        if(!GPSService.isRunning()) {
            try {
                getApplicationContext().startService(new Intent(getApplicationContext(), GPSService.class));
            } catch (Exception e) {
                // ignored
            }
        }
        // Posted on every resume, including the first one.
        EventBus.getDefault().post(new EventAlarm());
    }

    private void EnableGPSIfPossible() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
        // Only the GPS provider is checked. This runs only after a whoAmI answer that contains a
        // "user" object.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
        }
    }

    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // The dialog cannot be cancelled, so the user must either open location settings or log
        // out.
        builder.setMessage("Для работы системы необходимо включить GPS-приемник")
                .setTitle("GPS-контроль")
                .setCancelable(false)
                .setPositiveButton("Включить GPS",
                        (dialog, id) -> startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Выйти",
                        (dialog, id) -> doLogout());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    private void doLogout() {
        // Runs before the prefs are cleared, because it reads the saved token and crew id for the
        // server call and stops the knock loop.
        rcFcmLogout();
        app.setLoggedIn(false);
        // Clearing auth makes the next onCreate and initActivity route to login. The saved login
        // is left in place.
        sysPrefs.setPassword("");
        sysPrefs.setIdGBR("");
        sysPrefs.setNameGBR("");
        sysPrefs.setAuth(false);
        if(GPSService.isRunning()) {
            try {
                getApplicationContext().stopService(new Intent(getApplicationContext(), GPSService.class));
            } catch (Exception e) {
                // ignored
            }
        }
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    public void onExitClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage("Подтвердите выход из профиля");
        builder.setTitle("Выйти");
        builder.setPositiveButton("ОК", (dialog, id) -> doLogout());
        builder.setNegativeButton("ОТМЕНА", (dialog, id) -> {
        });
        builder.show();
    }

    public void onQuizClicked() {
        startActivity(new Intent(NavigationActivity.this, AuthenticationTestActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // "reboot" reruns the whole login chain, including the restart of the knock loop.
            case R.id.test:
                onQuizClicked();
                return true;
            case R.id.reboot:
                rcRetryLogin();
                return true;
            case R.id.exit:
                onExitClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Serves three fixed pages. getCount is 3, so the pager never asks for the default case.
     */
    public class ViewPagerAdapter  extends FragmentStatePagerAdapter {
        public ViewPagerAdapter (@NonNull FragmentManager fm, int behavior) {
            // The behavior constant comes from initActivity.
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new GBRFragment();
                case 1:
                    return new SearchFragment();
                case 2:
                    return new SettingsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /* REMOTE FUNCTIONS */

    private void rcRetryLogin() {
        // The connectivity check emits a boolean. When it is false, app.noNetwork runs and no
        // login is attempted.
        Disposable d = app.hasInternetConnection().subscribe(b -> {
            if(b) {
                String password = sysPrefs.getPassword();
                String login = sysPrefs.getLogin();
                Utils.l("Start async login as " + login);
                // On success, the calls run in this order: whoAmI (which shows the wait dialog),
                // an immediate knock that may replace the token, the repeating knock, event types,
                // then system params. On failure the server message is shown and nothing is
                // retried.
                app.rfLogin(login, password, result -> {
                    Utils.l("Done async login, result=" + result.isSuccess + " msg=" + result.message);
                    if(result.isSuccess) {
                        rfWhoAmI();
                        rcFcmKnock(true);
                        startKnocking();
                        app.rfGetEventTypes(this);
                        app.getSysParams();
                    } else {
                        app.showError(result.message);
                    }
                });
            } else {
                app.noNetwork();
            }
        });
        // Kept in the inherited compositeDisposable together with the knock interval.
        compositeDisposable.add(d);
    }

    private void rfWhoAmI() {
        setWaitText("Загрузка...");
        // The dialog is dismissed in both callbacks. onFailure dismisses it through runOnUiThread.
        waitDialog.show();
        app.getJSONApi().getWhoAmI().enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Utils.l("RF/getWhoAmI/" + "Got answer HTTP " + response.code());
                waitDialog.dismiss();
                String myNode = response.body();
                // Needs HTTP success and a non-empty body. Otherwise an error shows the raw
                // response code, with separate wording for a null body.
                if(response.isSuccessful() && !TextUtils.isEmpty(myNode)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(myNode);
                        // Profile fields and the GPS check are used only when a "user" object is
                        // present. Without one, EventRefresh is still posted.
                        if(jsonResponse.has("user")) {
                            jsonResponse = jsonResponse.getJSONObject("user");
                            if(jsonResponse.has("full__name")) {
                                userName = jsonResponse.getString("full__name");
                            }
                            if(jsonResponse.has("user_post__name")) {
                                postName = jsonResponse.getString("user_post__name");
                            }
                            if(jsonResponse.has("username")) {
                                username = jsonResponse.getString("username");
                            }
                            // Assigned after user_post__name, so this key wins when both exist.
                            if(jsonResponse.has("post__name")) {
                                postName = jsonResponse.getString("post__name");
                            }
                            EnableGPSIfPossible();
                        }
                    } catch (JSONException e) {
                        app.showError("Ошибка: " + e.getMessage());
                    }
                    // Posted after the try block, so a JSON parse error still triggers a refresh
                    // after its error is shown.
                    EventBus.getDefault().post(new EventRefresh());
                } else {
                    Utils.l("RF/getWhoAmI/" + "Got empty answer or error!");
                    if(myNode == null) {
                        app.showError("Ошибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
                    } else {
                        app.showError("Ошибка, код ответа: " + response.raw().code());
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Utils.l("RF/getWhoAmI/" + t.getMessage());
                runOnUiThread(() -> {
                    waitDialog.dismiss();
                    app.showError("Ошибка: " + t.getMessage());
                });
            }
        });
    }

    private void startKnocking() {
        // Ends any earlier loop before starting a new one, so repeated logins from the reboot menu
        // do not stack loops. The first tick fires 300 s after subscription, and the immediate
        // knock comes from rcRetryLogin. A login at t=0 therefore knocks at 0, 300, 600 s, and so
        // on.
        stopKnockTrigger.onNext(true);
        compositeDisposable.add(Observable.interval(300, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(stopKnockTrigger)
                .subscribe(l -> rcFcmKnock(true))
        );
    }

    private void rcFcmKnock(boolean canRequestNewToken) {
        String fcmToken = sysPrefs.getFirebaseToken();
        // Nothing is sent without a saved token. This includes the window after newFcmToken clears
        // it and before a new one is stored.
        if(TextUtils.isEmpty(fcmToken)) {
            Utils.l("RF/fcmKnock/Token is empty!");
            return;
        }
        Utils.l("RF/fcmKnock/Token=" + fcmToken);
        // ANDROID_ID is sent as the device id.
        String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        uid = Utils.ns(uid);
        Utils.l("RF/fcmKnock/Device ID=" + uid);
        // Sends the token, the device id, the fixed role "gbr", the crew id and the phone number.
        app.getJSONApi().fcmKnock(
                Utils.ns(fcmToken),
                Utils.ns(uid),
                "gbr",
                sysPrefs.getIdGBR(),
                sysPrefs.getPhone()).enqueue(new Callback<RFAnswer>() {
            @Override
            public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
                if(response.isSuccessful()) {
                    RFAnswer answer = response.body();
                    // The blocked flag is checked only when the answer reports success.
                    if(answer.isSuccess()) {
                        if(answer.isBlocked()) {
                            Utils.l("RF/fcmKnock/Token blocked, can request new token=" + canRequestNewToken);
                            // Login and the interval pass true, and the retry from newFcmToken
                            // passes false. A token that is still blocked after one replacement is
                            // only logged, which stops a replace-and-knock cycle.
                            if(canRequestNewToken) {
                                newFcmToken();
                            }
                        } else {
                            Utils.l("RF/fcmKnock/OK");
                        }
                    } else {
                        Utils.l("RF/fcmKnock/Answer=" + answer.getAnswer() + " Error=" + answer.getError());
                    }
                } else {
                    Utils.l("RF/fcmKnock/Error: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
                Utils.l("RF/fcmKnock/Fail " + t.getMessage());
            }
        });
    }

    private void newFcmToken() {
        // The listener runs whether or not the delete succeeded. The saved copy is cleared first,
        // so if getToken never succeeds, knocks from here stop at the empty-token check.
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task ->{
            app.getSysPrefs().setFirebaseToken("");
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> {
                        Utils.l("New FCM TOKEN=" + token);
                        app.getSysPrefs().setFirebaseToken(token);
                        // Knocks once with the fresh token and forbids a further replacement.
                        rcFcmKnock(false);
                    });
        });
    }

    private void rcFcmLogout() {
        // The loop is stopped even when no token is saved and the server call is skipped.
        stopKnockTrigger.onNext(true);
        String fcmToken = sysPrefs.getFirebaseToken();
        if(TextUtils.isEmpty(fcmToken)) {
            Utils.l("RF/fcmLogout/Token is empty!");
            return;
        }
        Utils.l("RF/fcmLogout/Token=" + fcmToken);
        Utils.l("RF/fcmLogout/Start");
        // Sends the token with the crew id. doLogout clears that id right after this call returns.
        app.getJSONApi().fcmLogout(Utils.ns(fcmToken),sysPrefs.getIdGBR()).enqueue(new Callback<RFAnswer>() {
            @Override
            public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
                if(!response.isSuccessful()) {
                    Utils.l("RF/fcmLogout/Error: HTTP " + response.code());
                    return;
                }
                // The result is only logged. Logout continues locally whatever the server answers.
                if(response.body().isSuccess()) {
                    Utils.l("RF/fcmLogout/OK");
                } else {
                    Utils.l("RF/fcmLogout/ERR");
                }
            }
            @Override
            public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
                Utils.l("RF/fcmLogout/Fail " + t.getMessage());
            }
        });
    }

}
