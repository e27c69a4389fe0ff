/*
 * Base activity that, in onCreate, casts the application context to rcApplication, opens the
 * private preferences and wraps them in SysPrefs, and builds a non-cancelable progress dialog from
 * R.layout.progress. It disposes collected Rx subscriptions in onDestroy. Subclasses must call
 * super.onCreate before using these fields.
 */
package com.calrotor.gbr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class rcActivity extends AppCompatActivity {

    protected rcApplication app;
    protected SharedPreferences sPref;
    protected SysPrefs sysPrefs;
    protected AlertDialog waitDialog;
    /**
     * Disposed in onDestroy; a disposed CompositeDisposable immediately disposes anything added to
     * it later.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (rcApplication) getApplicationContext();
        sPref = getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
        sysPrefs = new SysPrefs(sPref);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.progress);
        waitDialog = builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    protected void setWaitText(String s) {
        if (waitDialog != null) {
            // The TextView may not be found before the dialog has been shown, and in that case the
            // text is skipped.
            TextView tv = waitDialog.findViewById(R.id.tv_wait);
            if (tv != null)
                tv.setText(s);
        }
    }

}
